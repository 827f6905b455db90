package app.keystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.wire.OSAdapter;
import app.wire.TestEngine;
import app.wire.ValidationException;

import org.junit.Test;

/** Password rules of the key vault (SecurityManager), as login and the change-password screen use them. */
public class PasswordTest {

    @Test(timeout = 60000)
    public void aWeakPasswordOpensTheVaultButAsksForANewOne() throws Exception {
        OSAdapter engine = TestEngine.start();

        assertEquals(HackTimeUnit.changePassword, engine.login("sunshine"));
        assertTrue(engine.isLoggedIn());
    }

    @Test(timeout = 60000)
    public void aStrongPasswordIsAcceptedAtTheFirstLoginAndLogsInAgain() throws Exception {
        OSAdapter engine = TestEngine.start();
        SecurityManager vault = SecurityManager.getInstance();
        vault.shutdown(); // a fresh install: no vault open, none stored
        vault.keyVaultFile.delete();

        assertEquals(HackTimeUnit.decades, engine.login("Correct-Horse-7-battery"));
        vault.shutdown(); // the app closed: the vault is read again from its file
        assertEquals(HackTimeUnit.fail, engine.login("Correct-Horse-8-battery"));
        assertEquals(HackTimeUnit.decades, engine.login("Correct-Horse-7-battery"));
        assertTrue(engine.isLoggedIn());
    }

    @Test(timeout = 60000)
    public void aPasswordWithASpaceIsRejected() throws Exception {
        TestEngine.start();
        try {
            SecurityManager.getInstance().storePassword("two words");
            fail();
        } catch (ValidationException expected) {
        }
    }
}
