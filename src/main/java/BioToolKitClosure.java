import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class BioToolKitClosure extends WindowAdapter {
    private final BioToolKit toolKit;

    BioToolKitClosure(BioToolKit toolKit) {
        this.toolKit = toolKit;
    }

    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
