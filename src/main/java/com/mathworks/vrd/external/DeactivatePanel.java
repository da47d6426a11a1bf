/*
 * Base wizard panel for the deactivation screens, such as LicenseSelectionPanel, that adds the
 * confirm and deactivate button labels to the bottom-button resource keys it inherits from
 * WIPanel.
 */
package com.mathworks.vrd.external;

import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WIPanel;
import com.mathworks.instwiz.resources.ComponentName;

import java.awt.LayoutManager;
import java.util.Collection;

/**
 * Abstract WIPanel for the deactivation wizard.
 */
abstract class DeactivatePanel extends WIPanel {

    protected DeactivatePanel(final InstWizard aInstWizard, final ComponentName aName,
            final LayoutManager aLayout) {
        super(aInstWizard, aName, aLayout);
    }

    @Override
    protected Collection<String> getBottomButtonTextResourceKeys() {
        final Collection<String> messages = super.getBottomButtonTextResourceKeys();
        // Both keys are appended to the collection the superclass returns.
        messages.add("welcome.deactivate.confirm");
        messages.add("button.deactivate");
        return messages;
    }
}
