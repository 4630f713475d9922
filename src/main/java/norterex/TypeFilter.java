package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Table filter that keeps only items whose kind is MATCHING; it listens on the source context.
 */
public final class TypeFilter extends TableFilter<TableItem>
{
  public TypeFilter( @NotNull final ActionContext source,
                     @NotNull final FilterScheme scheme,
                     @NotNull final FilterKey constant,
                     @NotNull final FilterDefaults defOptions )
  {
    super( source, scheme, constant, defOptions );
    source.addListener( this );
  }

  @Override
  protected boolean accepts( final TableItem item )
  {
    return item.getKind() == ItemKind.MATCHING;
  }
}
