package unnamed;

public final class StartupLauncher {
    // Creates a Text instance when the class is first loaded.
    static {
        // The instance is discarded; only the constructor's effects matter.
        Text _t = new Text(100, 1);
    }
}
