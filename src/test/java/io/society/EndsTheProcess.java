package io.society;

import static org.junit.Assert.fail;

import java.security.Permission;

/**
 * JUnit category of the tests whose job ends the app's process (the wipe, the logout): pom.xml runs them in
 * a JVM of their own (surefire's "ends-the-process" execution), apart from the other tests, which
 * share one engine.
 */
public interface EndsTheProcess {

    /**
     * Runs the step with the process's exit held (a SecurityManager, JDK 17) and returns the status it
     * exits with; fails with the message when the step ends without an exit.
     */
    static int exitStatusOf(Runnable step, String goesOn) {
        int[] exitStatus = {-1};
        System.setSecurityManager(new java.lang.SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            step.run();
            fail(goesOn);
        } catch (SecurityException exit) {
            // the exit, held
        } finally {
            System.setSecurityManager(null);
        }
        return exitStatus[0];
    }
}
