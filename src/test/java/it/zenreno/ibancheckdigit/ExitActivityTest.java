/*
 * Drives the exit path end to end under Robolectric. It marks the tutorial as seen, starts the
 * main screen, picks the exit item, and builds the exit screen from the intent the main screen
 * started. It then checks that both screens are finishing. Finally it checks that the process is
 * killed only once the main screen is destroyed too, polling because the kill comes from a task
 * that runs apart from the test thread.
 */
package it.zenreno.ibancheckdigit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** Exit from the main screen: both activities finish, then the process is killed once the caller is gone. */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void exitFinishesCallerAndItselfThenKillsTheProcess() throws Exception {
        // Setting the flag before MainActivity starts keeps the first-run tutorial dialog from
        // appearing.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_run", 0).edit()
                .putBoolean("first_run_tutorial", true).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        main.get().onNavigationItemSelected(new RoboMenuItem(R.id.menu_exit));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ExitActivity> exit = Robolectric.buildActivity(ExitActivity.class, intent).setup();
        assertTrue(main.get().isFinishing());
        assertTrue(exit.get().isFinishing());

        // ExitActivity's onDestroy starts the task, which waits while the caller lives.
        exit.pause().stop().destroy();
        // The sleep gives the task time to run; the process must still be alive because the main
        // screen has not been destroyed yet.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.pause().stop().destroy();
        // Polls at most 100 times at 50 ms, about 5 seconds, idling the main looper each round so
        // work the task posts back can run; it stops early once the kill is recorded.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
