// Stand-in for the wizard framework's option pane look.
package com.mathworks.instwiz;

import javax.swing.plaf.basic.BasicOptionPaneUI;

public class WIOptionPaneUI extends BasicOptionPaneUI {
}
