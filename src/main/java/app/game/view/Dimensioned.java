/*
 * Exposes a rectangle's position and size through four integer getters.
 */
package app.game.view;

public interface Dimensioned
{
  public int getX();
  
  public int getY();
  public int getHeight();
  
  public int getWidth();

}
