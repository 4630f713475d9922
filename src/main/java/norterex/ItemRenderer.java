package norterex;

import com.syntevo.q.gui.StyledTextBuilder;

/**
 * Draws a browser tree's group and entry rows and the entries' tooltips.
 */
public interface ItemRenderer<G, E> {
  void renderGroup(G group, int openCount, StyledTextBuilder renderer);

  void renderEntry(E item, TreeGroup key, StyledTextBuilder renderer);

  void renderTooltip(E item, StyledTextBuilder renderer);
}
