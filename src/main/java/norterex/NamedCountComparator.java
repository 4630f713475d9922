package norterex;

import java.util.Comparator;

/**
 * Orders groups by their sort category, so Branches (0) comes before Tags (1).
 */
class NamedCountComparator implements Comparator<NamedCount>
{
  @Override
  public int compare( final NamedCount group1,
                      final NamedCount group2 )
  {
    return Compare.compare( group1.getSortCategory(),
                            group2.getSortCategory() );
  }
}
