package com.elbenia.financecalc.main;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real FinanceCalcMIDlet once per test JVM in MicroEmulator's headless mode (memory
 * record stores) and drives it as the phone does: a command goes to the command listener of the
 * screen it is pressed on, on the emulator's event thread.
 */
final class HeadlessPhone {

    private static FinanceCalcMIDlet midlet;

    /**
     * Synchronized so the emulator starts only once per JVM; every later call returns the same
     * MIDlet.
     */
    static synchronized FinanceCalcMIDlet midlet() throws Exception {
        if (midlet == null) {
            // System class loader so the MIDlet's classes are the tests' own and the cast below
            // holds; memory RMS so each JVM begins with empty stores.
            Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", FinanceCalcMIDlet.class.getName()});
            // Start-up is asynchronous: waits up to 20 s in 50 ms steps until the bridge reports
            // this MIDlet and it has shown a screen.
            long end = System.currentTimeMillis() + 20000;
            while (!(MIDletBridge.getCurrentMIDlet() instanceof FinanceCalcMIDlet) || display().getCurrent() == null) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("the MIDlet did not start");
                }
                Thread.sleep(50);
            }
            midlet = (FinanceCalcMIDlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    /** The screen shown once every pending display change has run. */
    static Displayable current() throws Exception {
        // An empty task queued behind earlier events; once it has run, so have they.
        onEventThread(new Runnable() {
            public void run() {
            }
        });
        return display().getCurrent();
    }

    /** Presses a command on the current screen, which must be the one given. */
    static void press(final Displayable screen, final Command command) throws Exception {
        // A phone delivers commands only to the visible screen, so a test that lost track fails
        // here, naming both screens.
        if (current() != screen) {
            throw new AssertionError("pressed on " + title(screen) + " while " + title(current()) + " is shown");
        }
        // MIDP has no public getter for the listener; this reads the implementation's non-public
        // method.
        Method getter = Displayable.class.getDeclaredMethod("getCommandListener");
        getter.setAccessible(true);
        final CommandListener listener = (CommandListener) getter.invoke(screen);
        // Run on the event thread, as a real key press is, so the listener's display changes are
        // ordered with the emulator's own.
        onEventThread(new Runnable() {
            public void run() {
                listener.commandAction(command, screen);
            }
        });
    }

    /** The command of that label that the screen offers, as the canvas's own Edit and Back. */
    static Command command(Displayable screen, String label) throws Exception {
        // Non-public too; the first command with that label wins, and none at all is a test
        // failure.
        Method getter = Displayable.class.getDeclaredMethod("getCommands");
        getter.setAccessible(true);
        for (Object c : (java.util.Vector<?>) getter.invoke(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                return (Command) c;
            }
        }
        throw new AssertionError(label + " is not offered");
    }

    /** Chooses an entry of the implicit list on screen. */
    static void select(List list, String entry) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                // An implicit list reports a choice as SELECT_COMMAND with the entry selected, so
                // both are needed.
                list.setSelectedIndex(i, true);
                press(list, List.SELECT_COMMAND);
                return;
            }
        }
        throw new AssertionError(entry + " is not listed");
    }

    /** Dismisses the alert on screen and returns its title and text. */
    static String dismiss() throws Exception {
        Displayable shown = current();
        if (!(shown instanceof Alert)) {
            throw new AssertionError("no alert shown but " + title(shown));
        }
        Alert alert = (Alert) shown;
        // Title and text joined as "title: text", the form every alert assertion uses.
        String said = alert.getTitle() + ": " + alert.getString();
        press(alert, Alert.DISMISS_COMMAND);
        return said;
    }

    /** Registers the 15-day demo on a fresh store and opens the calculator list. */
    static FinanceCalcMIDlet startDemo() throws Exception {
        FinanceCalcMIDlet app = midlet();
        // Only a fresh store shows this alert; once the demo is registered in this JVM, later
        // calls skip straight on.
        if (current() instanceof Alert && ((Alert) current()).getTitle().equals("App unregistered")) {
            dismiss();
            app.getTxtLicenseName().setString("demo");
            press(app.getLicenseForm(), app.getOkCommand());
            // Dismisses the demo alert that follows registration.
            dismiss();
        }
        if (current() != app.getLstCalcType()) {
            // Set directly when an earlier test left another screen up.
            app.switchDisplayable(null, app.getLstCalcType());
        }
        return app;
    }

    /** The repayment per period of an annuity loan, which the loan calculators are checked against. */
    static double annuity(double loan, double annualRate, int perYear, int years) {
        // E.g. 100000 at 6% monthly for 30 years: i = 0.005, q = 1.005^360 ≈ 6.0226, about 599.55
        // a month.
        double i = annualRate / 100 / perYear;
        double q = Math.pow(1 + i, perYear * years);
        // A zero rate gives 0 / 0, so this is only usable with a rate above zero.
        return loan * i * q / (q - 1);
    }

    /** Reads a private field, as the results canvas's result and page. */
    static Object field(Object owner, String name) throws Exception {
        // The field must be declared on the object's own class, not a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static String title(Displayable d) {
        return d == null ? "nothing" : d.getClass().getName() + " " + d.getTitle();
    }

    private static void onEventThread(final Runnable work) throws Exception {
        // One-element arrays let the task write results the waiting thread reads under the lock.
        final Throwable[] failure = new Throwable[1];
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        display().callSerially(new Runnable() {
            public void run() {
                try {
                    work.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                synchronized (done) {
                    ran[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            // Waits at most 10 s in 100 ms slices, looping on the flag so an early wake-up is not
            // mistaken for completion.
            while (!ran[0] && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
        if (!ran[0]) {
            throw new IllegalStateException("the event thread did not answer");
        }
        // Checked exceptions are rethrown as they are; errors, assertion failures included, come
        // back as an AssertionError with the original as cause.
        if (failure[0] instanceof Exception) {
            throw (Exception) failure[0];
        } else if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }
}
