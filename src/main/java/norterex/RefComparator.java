/*
 * Orders refs by name through Compare.compare; the push code uses it to sort refs before building
 * specs and logging results.
 */
package norterex;

import java.util.Comparator;

class RefComparator implements Comparator {
	final PushConfig owner;

	RefComparator( PushConfig config ) {
		owner = config;
	}

	public int compareRefs( Ref ref1, Ref ref2 ) {
		return Compare.compare( ref1.getName(), ref2.getName() );
	}

	@Override
	public int compare( Object obj1, Object obj2 ) {
		return compareRefs( (Ref) obj1, (Ref) obj2 );
	}
}
