package app.navigation.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.ResultHolder;
import app.navigation2.NavActionInstruction;
import app.navigation2.NavPopInstruction;
import app.navigation2.NavigateInstruction;
import app.navigation3.NormeBexNavigation;
import app.wire.TestEngine;
import io.society.R;

/** A shared file opens the NormeBex graph with its intent; the flow's end reports back to the main root. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class NormeBexFlowTest {

    @Test
    public void sharedIntentStartsTheNormeBexGraphAndItsEndPopsTheMainGraph() throws Exception {
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain");

        TestEngine.loggedIn().loggedIn = false; // a returning user: a vault, nobody logged in
        Object start = MainNavigationRoot.instance.instructionFor(new NormeBexIntentFunction(shared));
        // Logged out: the login screen first; its end (logged in) opens the NormeBex graph.
        assertEquals(R.id.globalLoginAction, ((NavigateInstruction) start).destinationId);
        NavigateInstruction open = (NavigateInstruction) ResultHolder.callback.invoke(true);
        assertEquals(R.id.normebex_nav_graph, open.destinationId);
        assertSame(shared, open.args.getParcelable("intent"));

        NavPopInstruction back = (NavPopInstruction) NormeBexNavigation.INSTANCE.getNavigationAction();
        assertEquals(R.id.main_nav_graph, back.destinationId);
        assertTrue(back.inclusive);

        // Declining the share pops the main graph; the force-migration end goes on to action 1.
        assertEquals(R.id.main_nav_graph, ((NavPopInstruction) new NormeBexIntentFunction(shared).invoke(false)).destinationId);
        assertEquals(1, ((NavActionInstruction) new ForceMigrationCallbackFunction(MainNavigationRoot.instance).invoke(true)).action);
    }
}
