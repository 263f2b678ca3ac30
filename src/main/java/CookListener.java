/*
 * Handles the calculator window's confirm action. It converts the typed volume with the selected
 * unit's factor, rescales the toolkit's current recipe, shows the result in the toolkit's note
 * component and closes the calculator frame.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

class CookListener implements ActionListener {
    private final JTextField textField;
    private final JComboBox unitBox;
    private final String[] units;
    private final double[] scales;
    private final JFrame calFrame;
    private final BioToolKit toolKit;

    CookListener(BioToolKit toolKit, JTextField textField, JComboBox unitBox, String[] units, double[] scales, JFrame calFrame) {
        this.toolKit = toolKit;
        this.textField = textField;
        this.unitBox = unitBox;
        this.units = units;
        this.scales = scales;
        this.calFrame = calFrame;
    }

    public void actionPerformed(ActionEvent ae) {
        String volume = textField.getText();
        String unit = (String) unitBox.getSelectedItem();
        // Blank or non-numeric input skips the rescale, but the recipe is still redisplayed and
        // the frame is still closed.
        if (volume != null && volume.trim().length() > 0) {
            for (int i = 0; i < units.length; i++) {
                // units and scales are parallel arrays. With a selected unit whose factor is 1000,
                // typing 2 passes 2000 to update.
                if (unit.equals(units[i])) {
                    try {
                        toolKit.currentRecipe.update(scales[i] * (new Double(volume)).doubleValue());
                    } catch (NumberFormatException nfe) {
                    }
                }
            }
        }
        toolKit.note.setText(toolKit.currentRecipe.toString());
        calFrame.dispose();
    }
}
