/*
 * Callback interface taking one scene2d Group per visit call.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.Group;

public interface GroupVisitor 
{
  public abstract void visit(Group g);
}
