/*
 * Plays all given steps together, then fades them all out 0.1 seconds later through a task on the
 * shared DelayedActionQueue timer.
 */
package app.core;

import com.badlogic.gdx.utils.Timer;

public final class DelayedStepRunner extends ChainedPlayer {
  @Override
  public final void execute(final AnimatedTile[] steps) {
    // The timer is cleared before the null check, so even a null call cancels a pending fade-out.
    DelayedActionQueue.timer.clear();
    if(steps==null){
      return;
    }
    if(steps.length>0){
      for(int i =0;i<steps.length;i++){
        steps[i].play();
      }
      DelayedActionQueue.timer.scheduleTask(new Timer.Task() {
        @Override
        public final void run() {
          for(int i =0;i<steps.length;i++){
            steps[i].fadeOut();
          }
        }
      }, 0.1F);
    }
  }
}
