package com.sun.web.admin.directory.dcc;

import java.util.Map;

/**
 * Progress model for aggregated operations.
 *
 */
public class AggregateProgressModel
    extends ProgressModel
    implements AggregateProgressModelInterface {
    /**
     * Set a value.
     */
    public void setValue(String key, Object value) {
        // Move the close window callback from the inside operation to here.
        if (key.equals(AggregateProgressModelInterface.
                OPERATION_MAP)) {
            Map ops = (Map) value;
            AbstractOperation firstOp = (AbstractOperation) ops.values().iterator().next();

            setValue("Close listeners", firstOp.getModel().getValue("Close listeners"));
        }

        super.setValue(key, value);
    }
}
