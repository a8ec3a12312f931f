/*
 * Starts the editor: main checks the Java version, picks engine and browser defaults from the
 * operating system, applies command-line options over them, loads the resource bundle and may show
 * a splash screen. It then hands the optional model URL to the event dispatch thread, where
 * openMainWindow builds the frame and error dialogs, opens or creates a model and removes the
 * splash. Options live in public static fields that other code reads, so parsing finishes before
 * the window opens. The resource helpers read the bundle loaded in main and work only after that
 * step.
 */
package com.talvitec.gui;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import unnamed.ChoiceDialog;
import unnamed.MainFrame;
import unnamed.MessageDialog;
import unnamed.PsOptions;
import unnamed.SplashScreen;

/**
 * Sets up and launches the TALVITEC editor in a frame.
 *
 */
public class Main {

    public static final String DEFAULT_NEW_SYSTEM = "com/talvitec/resource/default.xml";

    public static final String DEFAULT_OPTIONS = "com/talvitec/resource/options.xml";
    /* Server vars */
    public static String engineName;
    /**
     * Default port and host; --serverPort and --serverHost replace them during argument parsing.
     */
    public static int serverPort = 2350;
    public static String serverHost = "localhost";
    public static String enginePath;
    public static String webBrowser;

    /**
     * Set to the working directory when the main window opens; null before that.
     */
    public static String currentDir = null;

    /**
     * Set by --server and --native; both stay false unless an option turns them on.
     */
    public static boolean serverOnly = false;
    public static boolean nativeOnly = false;

    public static float defaultEditorZoom = 1.0f;
    public static float defaultSimulatorZoom = 0.75f;

    /**
     * --psColors on or off sets its useColor flag.
     */
    public static PsOptions psOpt = new PsOptions();

    public static boolean demo = false;

    /* Error/warning dlgs */
    public static MessageDialog warning;
    /**
     * These dialogs, with warning above, are created in openMainWindow with the main frame as
     * owner, so they are null until the window opens.
     */
    public static ChoiceDialog choiceError;
    public static MessageDialog infoError;
    public static MessageDialog internalError;

    /**
     * Owner of the dialogs and of showInfoMessage's dialog; null until openMainWindow runs.
     */
    private static MainFrame mainFrame;

    /**
     * Created in main and disposed once the main frame is visible.
     */
    private static SplashScreen splashScreen;
    public static boolean showSplash = true;
    public static boolean antialias = true;

    public static final String imageSuffix = "Image";
    public static final String labelSuffix = "Label";
    public static final String actionSuffix = "Action";
    public static final String mnemonicSuffix = "Mnemonic";
    public static final String tipSuffix = "Tip";

    /**
     * Loaded in main; getResourceString and the helpers built on it read it.
     */
    private static ResourceBundle resourceBundle;
    /**
     * Main entry point.
     * <ul>
     *   <li>Setup default variables using Properties
     *   <li>Parse the arguments.
     *   <li>Setup the GUI and open the main window.
     * </ul>
     */
    public static void main(String[] args) {

        String currentVersion = System.getProperty("java.version");
        // The check compares strings, so for example "1.3.1" sorts before "1.4" and the process
        // ends with status 1.
        if (currentVersion.compareTo("1.4") < 0) {
            System.err.println("TALVITEC requires JAVA virtual machine 1.4 or higher! Please upgrade your JAVA installation...");
            System.exit(1);
        }

        final String appDir = getAppDir();

        // Anything other than Linux or SunOS/Solaris is treated as Windows: backslash paths,
        // server.exe and the Windows look and feel.
        final String osname = System.getProperty("os.name");
        if (osname.equals("Linux")) {
            engineName = "server";
            enginePath = appDir + "/bin-Linux/";
            webBrowser = "netscape";
        } else if (osname.equals("SunOS") || osname.equals("Solaris")) {
            engineName = "server";
            enginePath = appDir + "/bin-SunOS/";
            webBrowser = "netscape";
        } else {
            engineName = "server.exe";
            enginePath = appDir + "\\bin-Win32\\";
            // The browser is picked by substring of os.name: "Windows 95" gives start, "Windows
            // NT" gives iexplore.exe and "Windows XP" gives explorer.exe.
            if (osname.indexOf("95") >= 0) {
                webBrowser = "start";
            } else if (osname.indexOf("NT") >= 0) {
                webBrowser = "iexplore.exe";
            } else {
                webBrowser = "explorer.exe";
            }
            try {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            } catch (Exception e) {
                // If this is not working, we just move on
            }
        }

        // Determine model file to load
        final URL url = parseArguments(args);

        // The bundle is loaded after argument parsing but before the splash, which takes its logo
        // path and version text from it; a missing bundle ends the process with status 1.
        try {
            resourceBundle = ResourceBundle.getBundle("com.talvitec.resource.talvitec",
                                                      Locale.getDefault());
        } catch (MissingResourceException e) {
            System.err.println("com/talvitec/resource/talvitec.properties not found");
            System.exit(1);
        }

        // Wait at least 0.5 seconds
        if (showSplash) {
            // A missing logoImage key or resource gives a splash without an image.
            final URL logoURL = Main.getResourceURL("logoImage");
            final ImageIcon image =
                (logoURL == null) ? null : new ImageIcon(logoURL);
            // Nothing notifies this local lock, so wait(500) holds the main thread for up to half
            // a second with the splash visible; an interrupt ends the wait early and is ignored.
            final Object lock = new Object();
            synchronized (lock) {
                Main.splashScreen = new SplashScreen(image,
                                                         Main.getVersionString() + ".");
                Main.splashScreen.prepare();
                Main.splashScreen.setVisible(true);
                try {
                    lock.wait(500);
                } catch (InterruptedException e) {
                } //catch
            } //synchronized
        }

        // Window construction runs on the Swing event dispatch thread; main returns after queuing
        // it.
        SwingUtilities.invokeLater(new Runnable() {
            public final void run() {
                launch(url);
            }
        });
    }

    private static void openMainWindow(URL url) {
        // Records the working directory in the static field of the same name.
        final String currentDir = System.getProperty("user.dir");
        Main.currentDir = currentDir;

        mainFrame = new MainFrame();
        // The dialogs are created before the model is opened because the IOException handler below
        // uses infoError.
        warning = new MessageDialog(Main.mainFrame, "Warning");
        choiceError = new ChoiceDialog(Main.mainFrame,
                                       "Please Choose");
        infoError = new MessageDialog(Main.mainFrame, "Error");
        internalError = new MessageDialog(Main.mainFrame,
                                         "Internal Error");

        try {
            if (url != null) {
                mainFrame.openSystem(url);
            } else {
                mainFrame.newSystem();
            }
        } catch (IOException e) {
            // A model that fails to load is reported, and the window opens on a new system.
            infoError.showMessage(e.getMessage());
            mainFrame.newSystem();
        }

        // setSize after pack fixes the window at 800 by 600 whatever size pack chose.
        mainFrame.pack();
        mainFrame.setSize(800, 600);
        mainFrame.setVisible(true);

        // No splash screen exists when it was switched off
        if (splashScreen != null) {
            // The splash is hidden only after the main frame is visible, so it covers the time
            // until the frame appears.
            splashScreen.setVisible(false);
            splashScreen.dispose();
        }
    }

    /**
     * The first class path entry containing talvitec2k.jar gives the directory. For example,
     * "/opt/u/talvitec2k.jar" yields "/opt/u". The result is "." when no entry matches or the entry
     * has no parent.
     */
    public static final String getAppDir() {
        final String classpath = System.getProperty("java.class.path");
        final StringTokenizer st =
            new StringTokenizer(classpath, File.pathSeparator);// ; on windoze
        String appdir = ".";
        while (st.hasMoreElements()) {
            final String opt = st.nextToken();
            // Matching is by substring of the entry, and the break makes the first match win.
            if (opt.indexOf("talvitec2k.jar") > -1) {
                final File dir = new File(opt);
                appdir = dir.getParent();
                if (appdir == null) {
                    appdir = ".";
                }
                break;
            }
        }
        return appdir;
    }

    /**
     * Consumes leading arguments that start with - or --, taking the next argument as the option's
     * value unless it starts with -, then reads at most one remaining argument as the model. For
     * example, --serverPort 2400 model.xml sets the port and returns file:model.xml, since
     * model.xml alone is no valid URL. An on/off option given without a value directly before the
     * file takes the file name as its value: --server model.xml prints an illegal-value message
     * and loads no model.
     */
    private static URL parseArguments(String[] args) {
        int i = 0;
        while (i < args.length && args[i].startsWith("-")) {
            String arg = args[i].startsWith("--") ?
                args[i].substring(2) : args[i].substring(1);
            i++;
            if (i < args.length && !args[i].startsWith("-")) {
                setOption(arg, args[i]);
                i++;
            } else {
                setOption(arg, null);
            }
        }
        // Two or more leftover arguments: the second one is reported and printUsage ends the
        // process.
        if (i + 1 < args.length) {
            System.out.print("Invalid option: ");
            System.out.println(args[i + 1]);
            printUsage();
        }
        if (i < args.length) {
            try {
                return new URL(args[i]);
            } catch (MalformedURLException e1) {
                // An argument without a URL scheme is retried as a file URL; if that also fails
                // the process exits with status 1.
                try {
                    return new URL("file:" + args[i]);
                } catch (MalformedURLException e2) {
                    System.err.println(e2.getMessage());
                    System.exit(1);
                }
            }
        }
        return null;
    }

    /**
     * Prints the option list and exits with status 1 in every case, --help included.
     */
    private static void printUsage() {
        System.out.println("Usage: talvitec [OPTION] ... [FILE]");
        System.out.println("where FILE is the name of a model file.");
        System.out.println("Legal options are:");
        System.out.println("    --antialias on|off");
        System.out.println("    --engineName <name>");
        System.out.println("    --enginePath <path>");
        System.out.println("    --help");
        System.out.println("    --serverPort <no>");
        System.out.println("    --serverHost <name>");
        System.out.println("    --native on|off");
        System.out.println("    --server on|off");
        System.out.println("    --psColors on|off");
        System.exit(1);
    }

    /**
     * Adds the platform file separator unless already present, for example /opt/eng becomes
     * /opt/eng/ on Unix, so an --enginePath value ends with a separator like the built-in
     * defaults.
     */
    private static String appendSeparator(String path) {
        final String fileSeparator =
            System.getProperty("file.separator");
        if (path.endsWith(fileSeparator)) {
            return path;
        } else {
            return path.concat(fileSeparator);
        }
    }

    /**
     * Does not return, because printUsage exits, so callers need no return after it.
     */
    private static void exitWithUsage(String line) {
        System.out.println(line);
        printUsage();
    }

    /**
     * Matches the option name case-sensitively; -name and --name arrive here alike. Bad input to
     * antialias, a missing value for engineName, enginePath, serverPort or serverHost, and an
     * unknown name end the process, while psColors, native, server and splashScreen only print a
     * message and keep their current setting.
     */
    private static void setOption(String arg, String value) {
        if (arg.equals("antialias")) {
            if ("on".equals(value)) {
                antialias = true;
            } else if ("off".equals(value)) {
                antialias = false;
            } else {
                exitWithUsage("Illegval value for -antialias.");
            }
        } else if (arg.equals("engineName")) {
            if (value == null) {
                exitWithUsage("Missing value for -engineName");
            }
            engineName = value;
        } else if (arg.equals("enginePath")) {
            if (value == null) {
                exitWithUsage("Missing value for -enginePath");
            }
            enginePath = appendSeparator(value);
        } else if (arg.equals("serverPort")) {
            if (value == null) {
                exitWithUsage("Missing value for -serverPort");
            }
            // A value that is not a decimal integer throws NumberFormatException, which nothing
            // here catches.
            serverPort = Integer.parseInt(value);
        } else if (arg.equals("serverHost")) {
            if (value == null) {
                exitWithUsage("Missing value for -serverHost");
            }
            serverHost = value;
        } else if (arg.equals("psColors")) {
            if ("on".equals(value)) {
                psOpt.useColor = true;
            } else if ("off".equals(value)) {
                psOpt.useColor = false;
            } else {
                System.out.println("Illegal value for -psColors.");
            }
        } else if (arg.equals("native")) {
            if ("on".equals(value)) {
                nativeOnly = true;
            } else if ("off".equals(value)) {
                nativeOnly = false;
            } else {
                System.out.println("Illegal value for -native.");
            }
        } else if (arg.equals("server")) {
            if ("on".equals(value)) {
                serverOnly = true;
            } else if ("off".equals(value)) {
                serverOnly = false;
            } else {
                System.out.println("Illegal value for -server.");
            }
        } else if (arg.equals("splashScreen")) {
            if ("on".equals(value)) {
                showSplash = true;
            } else if ("off".equals(value)) {
                showSplash = false;
            } else {
                System.out.println("Illegal value for -splashScreen.");
            }

        } else if (arg.equals("help")) {
            printUsage();
        } else {
            exitWithUsage("Unknown option:" + arg + ".");
        }
    }

    /**
     * Modal information dialog centred on the main frame; before openMainWindow runs there is no
     * frame to centre on.
     */
    public final static void showInfoMessage(String message) {
        JOptionPane.showMessageDialog(
            Main.mainFrame, message, "User Information",
            JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Returns null for a key missing from the bundle instead of throwing; requires main to have
     * loaded resourceBundle first.
     */
    public final static String getResourceString(String key) {
        String text;
        try {
            text = resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            // missing key becomes null
            text = null;
        }
        return text;
    }

    /**
     * The bundle value is a resource path resolved through the system class loader; the result is
     * null when the key is missing or no such resource is found.
     */
    public final static URL getResourceURL(String key) {
        final String resource = getResourceString(key);
        if (resource != null) {
            return ClassLoader.getSystemResource(resource);
        } else {
            return null;
        }
    }

    // Shows a message whose text and title come from the resource bundle
    public final static void showResourceMessage(JFrame application,
                                                 String key,
                                                 int messageType) {

        // For key save, the dialog shows the save.Message text under the save.Title title; missing
        // entries are passed as null.
        JOptionPane.showMessageDialog(application, getResourceString(key + ".Message"),
                                      getResourceString(key + ".Title"), messageType);
    }

    public final static String getVersionString() {
        // This gives a string such as "TALVITEC <version>, <date>". A missing key appears as the
        // text "null".
        return "TALVITEC " + getResourceString("release.version") +
            ", " + getResourceString("release.date");
    }

    /**
     * Public entry that opens the main window; main calls it on the event dispatch thread.
     */
    public final static void launch(URL url) {
        openMainWindow(url);
    }
}
