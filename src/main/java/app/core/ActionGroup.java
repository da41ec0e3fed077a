/*
 * Abstract scene2d group that animates its table in or out: show, hide and toggle each pick a
 * phase, pass it through canTransition, set animating and add the subclass's SequenceAction to
 * table, returning whether it started. The public animating and shown flags are the state that
 * gate reads, and table must be assigned before a transition starts, since it is dereferenced
 * then.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public abstract class ActionGroup extends Group
{
	public static final class Phase
	{
		protected Phase () {}
		
		private static final int[] ALL_STATES = new int[] {Phase.SHOW, Phase.HIDE, Phase.TOGGLE};

		public static final int SHOW = 1;
		public static final int HIDE = 2;
		public static final int TOGGLE = 3;
	}

	public Table table;
	public boolean animating;
	public boolean shown;
	public VisibilityListener listener;
	
	public interface VisibilityListener
	{
		void onShown();
		void onHidden();
	}
	
	public final boolean hide()
	{
		final int phase = Phase.HIDE;
		if (canTransition(phase))
		{
			animating = true;
			
			// phase is fixed to HIDE here, so this picks createHideAction.
			final SequenceAction showAction = Phase.SHOW == phase? createShowAction() : 
				Phase.HIDE == phase? createHideAction() : null;
				
			table.addAction(showAction);
			
			return true;
		}
		return false;
	}

	public final boolean show()
	{
		final int phase = Phase.SHOW;
		if (canTransition(phase))
		{
			animating = true;
			
			final SequenceAction showAction = Phase.SHOW == phase? createShowAction() : 
				Phase.HIDE == phase? createHideAction() : null;
				
			table.addAction(showAction);
			
			return true;
		}
		return false;
	}
	
	public final boolean toggle()
	{
		// Either value of shown yields the phase whose shown check in canTransition passes, so
		// toggle only returns false while animating is true.
		final int phase = shown ? Phase.SHOW : Phase.HIDE;
		if (canTransition(phase))
		{
			animating = true;
			
			final SequenceAction showAction = Phase.SHOW == phase? createShowAction() : 
				Phase.HIDE == phase? createHideAction() : null;
				
			table.addAction(showAction);
			
			return true;
		}
		return false;
	}
	
	// A transition may only start while no other one is running.
	private boolean canTransition(int phase)
	{
		if (Phase.SHOW == phase) return !animating && shown;
		else if (Phase.HIDE == phase) return !animating && !shown;
		
		return false;
	}

	protected abstract SequenceAction createShowAction();
	protected abstract SequenceAction createHideAction();
}
