/*
 * Filters a table so that only items of kind MATCHING are accepted. The constructor also registers
 * the filter as a listener on its source context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class TypeFilter extends TableFilter<TableItem>
{
  public TypeFilter( @NotNull final ActionContext source,
                     @NotNull final FilterScheme scheme,
                     @NotNull final FilterKey key,
                     @NotNull final FilterDefaults defaults )
  {
    super( source, scheme, key, defaults );
    source.addListener( this );
  }

  @Override
  protected boolean accepts( final TableItem item )
  {
    return item.getKind() == ItemKind.MATCHING;
  }
}
