package com.sun.cmm.statistics;

import java.io.Serializable;
import java.util.Date;

/**
 * Immutable, serializable snapshot of one outbound channel's delivery counters for a single host.
 * Every field is final and set once by the constructor. Volumes are in MB. Counters cover both
 * on-demand and persistent channels, while process, loop, retry and association counts apply only
 * to external dequeuing channels. Delivered and failed figures come from separate arguments, so no
 * relation between them, such as attempted being at least delivered plus failed, is enforced here.
 * Serializable, so field changes alter the wire form.
 */
public class MSOutboundChannelStats implements Serializable {

        //
        // TOTAL STATISTICS, both on-demand and persistent
        //
        // DELIVERY
        // Number of recipients that were delivered.
        private final long DeliveredRecipients;
        // Volume in MB that were delivered.
        private final long DeliveredVolume;
        // Number of messages that were delivered.
        private final long DeliveredMessages;
        // Number of messages on the first attempt that were delivered.
        private final long DeliveredFirstAttempt;
        // Cumulative time to deliver.
        private final long CumulativeTimeToDeliver;
        // Cumulative time to deliver messages on the first attempt.
        private final long CumulativeTimeToDeliverFirstAttempt;

        // DELIVERY ATTEMPTS
        // Number of times any message was attempted.
        private final long AttemptedMessages;
        // Number of times any recipient was attempted.
        private final long AttemptedRecipients;
        // Volume in MB of messages attempted.
        private final long AttemptedVolume;
        // Messages submitted.
        private final long SubmittedMessages;

        //
        // STORES THE TYPE OF FAILURES THAT OCCURED WHILE TRYING TO DELIVER MESSAGES
        //
        // Number of messages that failed to be delivered.
        private final long FailedMessages;
        // Number of recipients/addresses that failed to be delivered.
        private final long FailedRecipients;
        // Volume in MBs of messages that failed to deliver.
        private final long FailedVolume;

        //
        // CHANNEL PROCESSES (only relevant for external channels like onDemand and outbound )
        // Number of master processes ever started.
        private final long NumberOfMasterProcessesEverStarted;
        // Number of current master processes.
        private final long NumberOfMasterProcesses;
        // Number of slave processes ever started.
        private final long NumberOfSlaveProcessesEverStarted;
        // Number of slave processes.
        private final long NumberOfSlaveProcesses;

        //
        //  NOTE: Following counters are meaningful only to external channels that have ONLY dequeuing agents such as OnDemand or outbound).
        //

        // Loop detection.
        private final long NumberOfLoopsDetected;
        // Scheduled retry.
        private final long ScheduledRetry;

        // OUTBOUND/ONDEMAND ASSOCIATIONS:
        // Number of outbound associations in use.
        private final long OutboundAssociations;
        // Number of outbound associations in use high-water mark.
        private final long OutboundAssociationsHighWaterMark;
        // Number of outbound associations in use low-water mark.
        private final long OutboundAssociationsLowWaterMark;
        // Total number of outbound connections made.
        private final long TotalOutboundAssociations;
        // Number of failed outbound connection attempts.
        private final long FailedOutboundAssociations;
        // Time when master agent or outbound/ondemand channel last took an action.
        private final Date LastOutboundActivity;
        // Time when last active association was made. This is different from lastactiveactivity.
        private final Date LastOutboundAssociationAttempt;
        // Reason of last failed connection.
        private final String OutboundConnectFailureReason;

        // Host Name.
        private final String HostName;

        /**
         * Class name string reported for this statistics type.
         */
        public static final String CMM_CREATIONCLASSNAME = "CMM_MSOutboundChannelStats";

        /**
         * Twenty-eight positional arguments, mostly of type long, so a reordering compiles without
         * error. Keep the order in step with the field declarations. Values are stored unchecked,
         * including null dates and null strings. The Date arguments are stored by reference, not
         * copied, so a caller mutating them later changes this snapshot.
         */
        public MSOutboundChannelStats(long deliveredRecipients, long deliveredVolume,
                                      long deliveredMessages, long deliveredFirstAttempt,
                                      long cumulativeTimeToDeliver,
                                      long cumulativeTimeToDeliverFirstAttempt,
                                      long attemptedMessages,
                                      long attemptedRecipients,
                                      long attemptedVolume, long submittedMessages,
                                      long failedMessages, long failedRecipients,
                                      long failedVolume,
                                      long numberOfMasterProcessesEverStarted,
                                      long numberOfMasterProcesses,
                                      long numberOfSlaveProcessesEverStarted,
                                      long numberOfSlaveProcesses, long numberOfLoopsDetected,
                                      long scheduledRetry, long outboundAssociations,
                                      long outboundAssociationsHighWaterMark,
                                      long outboundAssociationsLowWaterMark,
                                      long totalOutboundAssociations,
                                      long failedOutboundAssociations,
                                      Date lastOutboundActivity,
                                      Date lastOutboundAssociationAttempt,
                                      String outboundConnectFailureReason, String hostName) {
                DeliveredRecipients = deliveredRecipients;
                DeliveredVolume = deliveredVolume;
                DeliveredMessages = deliveredMessages;
                DeliveredFirstAttempt = deliveredFirstAttempt;
                // Cumulative delivery times are totals, not averages. Divide by DeliveredMessages,
                // or by DeliveredFirstAttempt for the first-attempt figure, to get a mean, and
                // guard against a zero count. For example, a total of 500 over 10 messages gives a
                // mean of 50.
                CumulativeTimeToDeliver = cumulativeTimeToDeliver;
                CumulativeTimeToDeliverFirstAttempt = cumulativeTimeToDeliverFirstAttempt;
                AttemptedMessages = attemptedMessages;
                AttemptedRecipients = attemptedRecipients;
                AttemptedVolume = attemptedVolume;
                SubmittedMessages = submittedMessages;
                FailedMessages = failedMessages;
                FailedRecipients  = failedRecipients;
                FailedVolume = failedVolume;
                NumberOfMasterProcessesEverStarted = numberOfMasterProcessesEverStarted;
                NumberOfMasterProcesses = numberOfMasterProcesses;
                NumberOfSlaveProcessesEverStarted = numberOfSlaveProcessesEverStarted;
                NumberOfSlaveProcesses = numberOfSlaveProcesses;
                NumberOfLoopsDetected  = numberOfLoopsDetected;
                ScheduledRetry = scheduledRetry;
                OutboundAssociations = outboundAssociations;
                // High- and low-water marks bound the in-use association count over the reporting
                // period and are stored independently of the current value.
                OutboundAssociationsHighWaterMark = outboundAssociationsHighWaterMark;
                OutboundAssociationsLowWaterMark = outboundAssociationsLowWaterMark;
                TotalOutboundAssociations = totalOutboundAssociations;
                FailedOutboundAssociations = failedOutboundAssociations;
                // The returned Date is the same mutable object passed in, so callers that modify
                // it alter this snapshot too.
                LastOutboundActivity = lastOutboundActivity;
                LastOutboundAssociationAttempt = lastOutboundAssociationAttempt;
                // Free-text reason for the last failed connection. It may be null when no failure
                // was supplied.
                OutboundConnectFailureReason = outboundConnectFailureReason;
                HostName = hostName;
        }

        public long getDeliveredRecipients() {
                return DeliveredRecipients;
        }

        public long getDeliveredVolume() {
                return DeliveredVolume;
        }

        public long getDeliveredMessages() {
                return DeliveredMessages;
        }

        public long getDeliveredFirstAttempt() {
                return DeliveredFirstAttempt;
        }

        public long getCumulativeTimeToDeliver() {
                return CumulativeTimeToDeliver;
        }

        public long getCumulativeTimeToDeliverFirstAttempt() {
                return CumulativeTimeToDeliverFirstAttempt;
        }

        public long getAttemptedMessages() {
                return AttemptedMessages;
        }

        public long getAttemptedRecipients() {
                return AttemptedRecipients;
        }

        public long getAttemptedVolume() {
                return AttemptedVolume;
        }

        public long getSubmittedMessages() {
                return SubmittedMessages;
        }

        public long getFailedMessages() {
                return FailedMessages;
        }

        public long getFailedRecipients() {
                return FailedRecipients;
        }

        public long getFailedVolume() {
                return FailedVolume;
        }

        public long getNumberOfMasterProcessesEverStarted() {
                return NumberOfMasterProcessesEverStarted;
        }

        public long getNumberOfMasterProcesses() {
                return NumberOfMasterProcesses;
        }

        public long getNumberOfSlaveProcessesEverStarted() {
                return NumberOfSlaveProcessesEverStarted;
        }

        public long getNumberOfSlaveProcesses() {
                return NumberOfSlaveProcesses;
        }

        public long getNumberOfLoopsDetected() {
                return NumberOfLoopsDetected;
        }

        public long getScheduledRetry() {
                return ScheduledRetry;
        }

        public long getOutboundAssociations() {
                return OutboundAssociations;
        }

        public long getOutboundAssociationsHighWaterMark() {
                return OutboundAssociationsHighWaterMark;
        }

        public long getOutboundAssociationsLowWaterMark() {
                return OutboundAssociationsLowWaterMark;
        }

        public long getTotalOutboundAssociations() {
                return TotalOutboundAssociations;
        }

        public long getFailedOutboundAssociations() {
                return FailedOutboundAssociations;
        }

        /**
         * Returns the stored Date itself, not a copy. Callers should not mutate it.
         */
        public Date getLastOutboundActivity() {
                return LastOutboundActivity;
        }

        public String getOutboundConnectFailureReason() {
                return OutboundConnectFailureReason;
        }

        /**
         * Returns the stored Date itself, not a copy. This differs from LastOutboundActivity,
         * which records any action taken.
         */
        public Date getLastOutboundAssociationAttempt() {
                return LastOutboundAssociationAttempt;
        }

        public String getHostName() {
                return HostName;
        }

}
