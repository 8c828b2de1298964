package com.sun.cmm.statistics;

import java.io.Serializable;

/**
 * Immutable, serializable snapshot of one channel queue for a single host. Every field is final
 * and set once by the constructor, so a new instance must be built to report changed figures.
 * Volumes are in MB, and the oldest-message time is in UNIX seconds. The nine immediate-delivery
 * figures are split by priority and by messages, volume and recipients. The later-delivery figures
 * cover deferred or timed items, and the three plain Queued totals cover everything queued. Being
 * Serializable, any change to the set or types of fields changes the serialized form seen by
 * remote readers.
 */
public class MSChannelQueueStats implements Serializable {

    //
    // FOLLOWING MESSAGES, VOLUME, RECIPIENTS DATA IS FOR OUTBOUND/ONDEMAND QUEUES.
    //
    //
    // High priority messages currently queued for immediate delivery.
    private  final long HighPriorityMessagesQueuedForImmediateDelivery;
    // High priority volume in MB currently queued for immediate delivery.
    private final long HighPriorityVolumeQueuedForImmediateDelivery;
    // High priority recipients currently queued for immediate delivery.
    private final long HighPriorityRecipientsQueuedForImmediateDelivery;
    // Normal priority messages currently queued for immediate delivery.
    private final long NormalPriorityMessagesQueuedForImmediateDelivery;
    // Normal priority volume in MB currently queued for immediate delivery.
    private final long NormalPriorityVolumeQueuedForImmediateDelivery;
    // Normal priority recipients currently queued for immediate delivery.
    private final long NormalPriorityRecipientsQueuedForImmediateDelivery;
    // Low priority messages currently queued for immediate delivery.
    private final long LowPriorityMessagesQueuedForImmediateDelivery;
    // Low priority volume in MB currently queued for immediate delivery.
    private final long LowPriorityVolumeQueuedForImmediateDelivery;
    // Low priority recipients currently queued for immediate delivery.
    private final long LowPriorityRecipientsQueuedForImmediateDelivery;
    // Number of deferred messages.
    private final long MessagesQueuedForLaterDelivery;
    // Volume in MB of deferred/timed messages.
    private final long VolumeQueuedForLaterDelivery;
    // Number of deferred recipients.
    private final long RecipientsQueuedForLaterDelivery;
    //
    // NON - PRIORITY MESSAGES
    //
    // All messages queued for delivery.
    private final long MessagesQueued;
    // All volume in MB queued for delivery.
    private final long VolumeQueued;
    // All recipients queued for delivery.
    private final long RecipientsQueued;

    //
    // ALL DATA BELOW APPLIES BOTH TO ON-DEMAND AND OUTBOUND CHANNELS
    //

    // Delivery of channels held.
    private final long ChannelHeld;
    // Time of the oldest message queued (UNIX time in seconds).
    private final long OldestMessageQueued;

    /**
     * ID of the oldest queued message, paired with OldestMessageQueued. It may be null if the
     * caller passed null, since the constructor stores it unchecked.
     */
    private final String OldestMessageID;
    /**
     * Host this snapshot describes. Table interfaces use it to tell array elements apart.
     */
    private  final String HostName;
    /**
     * Class name string reported for this statistics type.
     */
    public static final String CMM_CREATIONCLASSNAME = "CMM_MSChannelQueueStats";

    /**
     * Arguments are positional and mostly of the same long type, so swapping two of them compiles
     * silently. Keep the order exactly in step with the field list: high, normal and low priority
     * each as messages, volume, recipients, then later delivery, then totals, held, oldest time,
     * ID and host. No argument is validated; negative values and null strings are stored as given.
     */
    public  MSChannelQueueStats(long highPriorityMessagesQueuedForImmediateDelivery,
                                long highPriorityVolumeQueuedForImmediateDelivery,
                                long highPriorityRecipientsQueuedForImmediateDelivery,
                                long normalPriorityMessagesQueuedForImmediateDelivery,
                                long normalPriorityVolumeQueuedForImmediateDelivery,
                                long normalPriorityRecipientsQueuedForImmediateDelivery,
                                long lowPriorityMessagesQueuedForImmediateDelivery,
                                long lowPriorityVolumeQueuedForImmediateDelivery,
                                long lowPriorityRecipientsQueuedForImmediateDelivery,
                                long messagesQueuedForLaterDelivery,
                                long volumeQueuedForLaterDelivery,
                                long recipientsQueuedForLaterDelivery,
                                long messagesQueued, long volumeQueued, long recipientsQueued,
                                long channelHeld, long oldestMessageQueued, String oldestMessageID, String hostName) {
        HighPriorityMessagesQueuedForImmediateDelivery = highPriorityMessagesQueuedForImmediateDelivery;
        HighPriorityVolumeQueuedForImmediateDelivery = highPriorityVolumeQueuedForImmediateDelivery;
        HighPriorityRecipientsQueuedForImmediateDelivery = highPriorityRecipientsQueuedForImmediateDelivery;
        NormalPriorityMessagesQueuedForImmediateDelivery = normalPriorityMessagesQueuedForImmediateDelivery;
        NormalPriorityVolumeQueuedForImmediateDelivery = normalPriorityVolumeQueuedForImmediateDelivery;
        NormalPriorityRecipientsQueuedForImmediateDelivery = normalPriorityRecipientsQueuedForImmediateDelivery;
        LowPriorityMessagesQueuedForImmediateDelivery = lowPriorityMessagesQueuedForImmediateDelivery;
        LowPriorityVolumeQueuedForImmediateDelivery  = lowPriorityVolumeQueuedForImmediateDelivery;
        LowPriorityRecipientsQueuedForImmediateDelivery = lowPriorityRecipientsQueuedForImmediateDelivery;
        MessagesQueuedForLaterDelivery = messagesQueuedForLaterDelivery;
        VolumeQueuedForLaterDelivery = volumeQueuedForLaterDelivery;
        RecipientsQueuedForLaterDelivery = recipientsQueuedForLaterDelivery;
        MessagesQueued = messagesQueued;
        VolumeQueued = volumeQueued;
        RecipientsQueued = recipientsQueued;
        // Stored as a long count or flag exactly as supplied. No interpretation is applied here.
        ChannelHeld = channelHeld;
        // Expected in UNIX seconds, not milliseconds. Converting it with new Date needs a
        // multiplication by 1000, so a value of 1000 means 1,000,000 ms after the epoch.
        OldestMessageQueued = oldestMessageQueued;
        OldestMessageID = oldestMessageID;
        HostName = hostName;
    }

    public long getHighPriorityMessagesQueuedForImmediateDelivery() {
        return HighPriorityMessagesQueuedForImmediateDelivery;
    }

    public long getHighPriorityVolumeQueuedForImmediateDelivery() {
        return HighPriorityVolumeQueuedForImmediateDelivery;
    }

    public long getHighPriorityRecipientsQueuedForImmediateDelivery() {
        return HighPriorityRecipientsQueuedForImmediateDelivery;
    }

    public long getNormalPriorityMessagesQueuedForImmediateDelivery() {
        return NormalPriorityMessagesQueuedForImmediateDelivery;
    }

    public long getNormalPriorityVolumeQueuedForImmediateDelivery() {
        return NormalPriorityVolumeQueuedForImmediateDelivery;
    }

    public long getNormalPriorityRecipientsQueuedForImmediateDelivery() {
        return NormalPriorityRecipientsQueuedForImmediateDelivery;
    }

    public long getLowPriorityMessagesQueuedForImmediateDelivery() {
        return LowPriorityMessagesQueuedForImmediateDelivery;
    }

    public long getLowPriorityVolumeQueuedForImmediateDelivery() {
        return LowPriorityVolumeQueuedForImmediateDelivery;
    }

    public long getLowPriorityRecipientsQueuedForImmediateDelivery() {
        return LowPriorityRecipientsQueuedForImmediateDelivery;
    }

    public long getMessagesQueuedForLaterDelivery() {
        return MessagesQueuedForLaterDelivery;
    }

    public long getVolumeQueuedForLaterDelivery() {
        return VolumeQueuedForLaterDelivery;
    }

    public long getRecipientsQueuedForLaterDelivery() {
        return RecipientsQueuedForLaterDelivery;
    }

    public long getMessagesQueued() {
        return MessagesQueued;
    }

    public long getVolumeQueued() {
        return VolumeQueued;
    }

    public long getRecipientsQueued() {
        return RecipientsQueued;
    }

    public long getChannelHeld() {
        return ChannelHeld;
    }

    public long getOldestMessageQueued() {
        return OldestMessageQueued;
    }

    public String getOldestMessageID() {
        return OldestMessageID;
    }

    public String getHostName() {
        return HostName;
    }

}
