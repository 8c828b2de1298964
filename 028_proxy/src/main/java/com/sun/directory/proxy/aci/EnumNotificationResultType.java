package com.sun.directory.proxy.aci;

/**
 * Outcome of the last notification attempt; NO_NOTIFICATION_RECEIVED marks that none has completed
 * yet.
 */
enum EnumNotificationResultType {
    NO_NOTIFICATION_RECEIVED,   //Uninitialized type
    NOTIFICATION_SUCCESS,       //Successfully received message and parsed
    NOTIFICATION_IO_ERROR,      //Could not connect to the config server or unexpected disconnect from
                                //config server
    NOTIFICATION_DECODING_ERROR;//exception when trying to decode message
}
