package com.sun.management.oss.impl.job.threshold;

import com.sun.management.oss.impl.factory.threshold.JmxJVTThresholdMonitorSession;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 *
 * This class is responsible of evaluating if a threshold has 
 * to be crossed or not. 
 * <p>
 * A threshold is crossed when the following formula is met:<br>
 * evaluationAttribute [direction] externalThreshold
 * <p>
 * i.e. :<br>
 *      evaluationAttribute >= externalThreshold for maximum direction
 *      evaluationAttribute <= externalThreshold for minimum direction.
 * 
 *
 */
class ThresholdEvaluation {
    
    /**
     * Raw comparison outcomes, distinct from the states they map to. CROSSED means the threshold
     * is reached. OFFSET means the value is inside the margin band next to the threshold. OK means
     * the value is beyond that band.
     */
    private static final int CROSSED_VALUE = 1;
    private static final int OFFSET_VALUE = 2;
    private static final int OK_VALUE = 3;
    
    /**
     * Evaluates evaluation attribute and threshold attribute in class BigDecimal.
     * @param evaluationAttribute Evaluation attribute to evaluate if the threshold has to be crossed
     * @param externalThreshold Threshold to evaluate if it has to be crossed
     * @param offset Margin of change (generate unstable crossing threshold states)
     * @param crossingDirection Threshold direction: 0 for maximum, otherwise minimum
     * @param actualState Actual state of the threshold: CROSSED | CLEARED
     * @return New threshold state: CROSSED | CLEARED
     */
    static int evaluateThreshold(BigDecimal evaluationAttribute, 
            BigDecimal externalThreshold, 
            BigDecimal offset, int crossingDirection, int actualState) {
                
        // -1 is returned only if the evaluation or the actual state falls outside the values
        // computeNewState handles.
        int evaluation = -1;
        int newState = -1;
        
        // Direction 0 is a maximum, so values at or above the threshold cross it. Any other
        // direction value is treated as a minimum.
        if (crossingDirection == 0) {
            if (evaluationAttribute.compareTo(externalThreshold) >= 0) { 
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(externalThreshold.subtract(offset)) > 0) {
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        } else {        
            if (evaluationAttribute.compareTo(externalThreshold) <= 0) {
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(externalThreshold.add(offset)) < 0) {
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        }
        
        // The OFFSET band gives hysteresis. A crossed threshold stays crossed inside the band and
        // clears only once the value leaves it.
        newState = computeNewState(actualState, evaluation);
        
        return newState;
    }
    
    
    /**
     * Evaluates evaluation attribute and threshold attribute in class BigInteger.
     * @param evaluationAttribute Evaluation attribute to evaluate if the threshold has to be crossed
     * @param externalThreshold Threshold to evaluate if it has to be crossed
     * @param offset Margin of change (generate unstable crossing threshold states)
     * @param crossingDirection Threshold direction: 0 for maximum, otherwise minimum
     * @param actualState Actual state of the threshold: CROSSED | CLEARED
     * @return New threshold state: CROSSED | CLEARED
     */
    static int evaluateThreshold(BigInteger evaluationAttribute, 
            BigInteger externalThreshold, 
            BigInteger offset, int crossingDirection, int actualState) {
                
        int evaluation = -1;
        int newState = -1;
        
        if (crossingDirection == 0) {
            if (evaluationAttribute.compareTo(externalThreshold) >= 0) { 
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(externalThreshold.subtract(offset)) > 0) {
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        } else {        
            if (evaluationAttribute.compareTo(externalThreshold) <= 0) {
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(externalThreshold.add(offset)) < 0) {
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        }
        
        newState = computeNewState(actualState, evaluation);
        
        return newState;
    }
    
    
    /**
     * Evaluates evaluation attribute and threshold attribute in class Byte.
     * @param evaluationAttribute Evaluation attribute to evaluate if the threshold has to be crossed
     * @param externalThreshold Threshold to evaluate if it has to be crossed
     * @param offset Margin of change (generate unstable crossing threshold states)
     * @param crossingDirection Threshold direction: 0 for maximum, otherwise minimum
     * @param actualState Actual state of the threshold: CROSSED | CLEARED
     * @return New threshold state: CROSSED | CLEARED
     */
    static int evaluateThreshold(Byte evaluationAttribute, Byte externalThreshold,
            Byte offset, int crossingDirection, int actualState) {
                
        int evaluation = -1;
        int newState = -1;
        
        if (crossingDirection == 0) {
            if (evaluationAttribute.compareTo(externalThreshold) >= 0) { 
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(new Byte(
                    (byte)(externalThreshold.byteValue() - offset.byteValue()))) > 0){
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        } else {        
            if (evaluationAttribute.compareTo(externalThreshold) <= 0) {
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(new Byte(
                    (byte)(externalThreshold.byteValue() + offset.byteValue()))) < 0){
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        }
        
        newState = computeNewState(actualState, evaluation);
        
        return newState;
    }
    
    
    /**
     * Evaluates evaluation attribute and threshold attribute in class Double.
     * @param evaluationAttribute Evaluation attribute to evaluate if the threshold has to be crossed
     * @param externalThreshold Threshold to evaluate if it has to be crossed
     * @param offset Margin of change (generate unstable crossing threshold states)
     * @param crossingDirection Threshold direction: 0 for maximum, otherwise minimum
     * @param actualState Actual state of the threshold: CROSSED | CLEARED
     * @return New threshold state: CROSSED | CLEARED
     */
    static int evaluateThreshold(Double evaluationAttribute, Double externalThreshold,
            Double offset, int crossingDirection, int actualState) {
                
        int evaluation = -1;
        int newState = -1;
        
        if (crossingDirection == 0) {
            // Double.compareTo orders NaN above every value and -0.0 below 0.0. With a maximum
            // direction, a NaN attribute therefore counts as crossed, and with a minimum direction
            // it counts as OK.
            if (evaluationAttribute.compareTo(externalThreshold) >= 0) { 
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(new Double(
                    externalThreshold.doubleValue() - offset.doubleValue())) > 0) {
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        } else {        
            if (evaluationAttribute.compareTo(externalThreshold) <= 0) {
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(new Double(
                    externalThreshold.doubleValue() + offset.doubleValue())) < 0) {
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        }
        newState = computeNewState(actualState, evaluation);
        
        return newState;
    }
    
    
    /**
     * Evaluates evaluation attribute and threshold attribute in class Float.
     * @param evaluationAttribute Evaluation attribute to evaluate if the threshold has to be crossed
     * @param externalThreshold Threshold to evaluate if it has to be crossed
     * @param offset Margin of change (generate unstable crossing threshold states)
     * @param crossingDirection Threshold direction: 0 for maximum, otherwise minimum
     * @param actualState Actual state of the threshold: CROSSED | CLEARED
     * @return New threshold state: CROSSED | CLEARED
     */
    static int evaluateThreshold(Float evaluationAttribute, Float externalThreshold,
            Float offset, int crossingDirection, int actualState) {
                
        int evaluation = -1;
        int newState = -1;
        
        if (crossingDirection == 0) {
            if (evaluationAttribute.compareTo(externalThreshold) >= 0) {
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(new Float( 
                    externalThreshold.floatValue() - offset.floatValue())) > 0) {
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        } else {        
            if (evaluationAttribute.compareTo(externalThreshold) <= 0) {
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(new Float( 
                    externalThreshold.floatValue() + offset.floatValue())) < 0) {
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        }
        newState = computeNewState(actualState, evaluation);
        return newState;
    }
    
    
    /**
     * Evaluates evaluation attribute and threshold attribute in class Integer.
     * @param evaluationAttribute Evaluation attribute to evaluate if the threshold has to be crossed
     * @param externalThreshold Threshold to evaluate if it has to be crossed
     * @param offset Margin of change (generate unstable crossing threshold states)
     * @param crossingDirection Threshold direction: 0 for maximum, otherwise minimum
     * @param actualState Actual state of the threshold: CROSSED | CLEARED
     * @return New threshold state: CROSSED | CLEARED
     */
    static int evaluateThreshold(Integer evaluationAttribute, Integer externalThreshold,
            Integer offset, int crossingDirection, int actualState) {
                
        int evaluation = -1;
        int newState = -1;
        
        if (crossingDirection == 0) {
            if (evaluationAttribute.compareTo(externalThreshold) >= 0) {
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(new Integer(
                    externalThreshold.intValue() - offset.intValue())) > 0){
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        } else {        
            if (evaluationAttribute.compareTo(externalThreshold) <= 0) {
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(new Integer(
                    externalThreshold.intValue() + offset.intValue())) < 0) {
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        }
        newState = computeNewState(actualState, evaluation);
        
        return newState;
    }
    
    
    /**
     * Evaluates evaluation attribute and threshold attribute in class Long.
     * @param evaluationAttribute Evaluation attribute to evaluate if the threshold has to be crossed
     * @param externalThreshold Threshold to evaluate if it has to be crossed
     * @param offset Margin of change (generate unstable crossing threshold states)
     * @param crossingDirection Threshold direction: 0 for maximum, otherwise minimum
     * @param actualState Actual state of the threshold: CROSSED | CLEARED
     * @return New threshold state: CROSSED | CLEARED
     */
    static int evaluateThreshold(Long evaluationAttribute, Long externalThreshold,
            Long offset, int crossingDirection, int actualState) {
                
        int evaluation = -1;
        int newState = -1;
        
        if (crossingDirection == 0) {
            if (evaluationAttribute.compareTo(externalThreshold) >= 0) { 
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(new Long(
                    externalThreshold.longValue() - offset.longValue())) > 0) {
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        } else {        
            if (evaluationAttribute.compareTo(externalThreshold) <= 0) {
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(new Long(
                    externalThreshold.longValue() + offset.longValue())) < 0) {
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        }
        newState = computeNewState(actualState, evaluation);
        
        return newState;
    }
    
    
    /**
     * Evaluates evaluation attribute and threshold attribute in class Short.
     * @param evaluationAttribute Evaluation attribute to evaluate if the threshold has to be crossed
     * @param externalThreshold Threshold to evaluate if it has to be crossed
     * @param offset Margin of change (generate unstable crossing threshold states)
     * @param crossingDirection Threshold direction: 0 for maximum, otherwise minimum
     * @param actualState Actual state of the threshold: CROSSED | CLEARED
     * @return New threshold state: CROSSED | CLEARED
     */
    static int evaluateThreshold(Short evaluationAttribute, Short externalThreshold,
            Short offset, int crossingDirection, int actualState) {
                
        int evaluation = -1;
        int newState = -1;
        
        if (crossingDirection == 0) {
            if (evaluationAttribute.compareTo(externalThreshold) >= 0) { 
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(new Short(
                    (short)(externalThreshold.shortValue() - offset.shortValue()))) > 0) {
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        } else {        
            if (evaluationAttribute.compareTo(externalThreshold) <= 0) {
                evaluation = CROSSED_VALUE;
            } else if (evaluationAttribute.compareTo(new Short(
                    (short)(externalThreshold.shortValue() + offset.shortValue()))) < 0){
                evaluation = OFFSET_VALUE;
            } else {
                evaluation = OK_VALUE;
            }
        }
        newState = computeNewState(actualState, evaluation);
        
        return newState;
    }
    
    
    /**
     * This is a utility method that computes the new state based on the current one, and the evaluation result.
     * @param actualState The int representation of the actual state of the threshold.
     * @param evaluation The int representation of the evaluation result.
     * @return The new state value, -1 if it cannot be computed.
     */
    static int computeNewState(int actualState, int evaluation) {
        
        // Stays -1 when actualState is neither 1 nor 2, or when the evaluation is not one of the
        // three outcome constants.
        int newState = -1;
        
        // Computing new state: 1 is cleared, 2 is crossed
        switch (actualState) {
            // Cleared state: only reaching the threshold moves it to crossed. A value inside the
            // margin band does not.
            case 1:
                switch (evaluation) {
                    case CROSSED_VALUE:
                        newState = 2;
                        break;
                    case OFFSET_VALUE:
                    case OK_VALUE:
                        newState = 1;
                        break;
                }
                break;
            // Crossed state: it needs an OK evaluation, meaning the value has moved past the whole
            // offset band, to return to cleared. This prevents flapping around the threshold.
            case 2:
                switch (evaluation) {
                    case CROSSED_VALUE:
                    case OFFSET_VALUE:
                        newState = 2;
                        break;
                    case OK_VALUE:
                        newState = 1;
                        break;
                }
                break;
        }
        // The state is logged through the job's string form, so values here must stay in line with
        // ThresholdMonitorJob.thresholdStateToString.
        JmxJVTThresholdMonitorSession.logger.finest("computeNewState: returning new state: " + 
                ThresholdMonitorJob.thresholdStateToString(newState));
        return newState;
    }
}
