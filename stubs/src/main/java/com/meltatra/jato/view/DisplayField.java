/* Stand-in for the JATO web framework (com.meltatra.jato): a view showing a value of a model. */
package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;

public interface DisplayField extends View {
    Object getValue();
    void setValue(Object value);
    Object[] getValues();
    void setValues(Object[] values);
    String stringValue();
    Model getModel();
    String getBoundName();
}
