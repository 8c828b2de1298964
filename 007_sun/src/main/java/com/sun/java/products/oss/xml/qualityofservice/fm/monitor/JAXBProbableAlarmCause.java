package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java enum for the probable alarm cause values.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="INDETERMINATE"/>
 *     &lt;enumeration value="ALARM_INDICATION_SIGNAL"/>
 *     &lt;enumeration value="CALL_SETUP_FAILURE"/>
 *     &lt;enumeration value="DEGRADED_SIGNAL_M3100"/>
 *     &lt;enumeration value="FAR_END_RECEIVER_FAILURE"/>
 *     &lt;enumeration value="FRAMING_ERROR_M3100"/>
 *     &lt;enumeration value="LOSS_OF_FRAME"/>
 *     &lt;enumeration value="LOSS_OF_POINTER"/>
 *     &lt;enumeration value="LOSS_OF_SIGNAL"/>
 *     &lt;enumeration value="PAYLOAD_TYPE_MISMATCH"/>
 *     &lt;enumeration value="TRANSMISSION_ERROR"/>
 *     &lt;enumeration value="REMOTE_ALARM_INTERFACE"/>
 *     &lt;enumeration value="EXCESSIVE_BIT_ERROR_RATE"/>
 *     &lt;enumeration value="PATH_TRACE_MISMATCH"/>
 *     &lt;enumeration value="UNAVAILABLE"/>
 *     &lt;enumeration value="SIGNAL_LABEL_MISMATCH"/>
 *     &lt;enumeration value="LOSS_OF_MULTI_FRAME"/>
 *     &lt;enumeration value="BACK_PLANE_FAILURE"/>
 *     &lt;enumeration value="DATA_SET_PROBLEM"/>
 *     &lt;enumeration value="EQUIPMENT_IDENTIFIER_DUPLICATION"/>
 *     &lt;enumeration value="EXTERNAL_DEVICE_PROBLEM"/>
 *     &lt;enumeration value="LINE_CARD_PROBLEM"/>
 *     &lt;enumeration value="MULTIPLEXER_PROBLEM_M3100"/>
 *     &lt;enumeration value="NE_IDENTIFIER_DUPLICATION"/>
 *     &lt;enumeration value="POWER_PROBLEM_M3100"/>
 *     &lt;enumeration value="PROCESSOR_PROBLEM_M3100"/>
 *     &lt;enumeration value="PROTECTION_PATH_FAILURE"/>
 *     &lt;enumeration value="RECEIVER_FAILURE_M3100"/>
 *     &lt;enumeration value="REPLACEABLE_UNIT_MISSING"/>
 *     &lt;enumeration value="REPLACEABLE_UNIT_TYPE_MISMATCH"/>
 *     &lt;enumeration value="SYNCHRONISATION_SOURCE_MISMATCH"/>
 *     &lt;enumeration value="TERMINAL_PROBLEM"/>
 *     &lt;enumeration value="TIMING_PROBLEM_M3100"/>
 *     &lt;enumeration value="TRANSMITTER_FAILURE_M3100"/>
 *     &lt;enumeration value="TRUNK_CARD_PROBLEM"/>
 *     &lt;enumeration value="REPLACEABLE_UNIT_PROBLEM"/>
 *     &lt;enumeration value="AIR_COMPRESSOR_FAILURE"/>
 *     &lt;enumeration value="AIR_CONDITIONING_FAILURE"/>
 *     &lt;enumeration value="AIR_DRYER_FAILURE"/>
 *     &lt;enumeration value="BATTERY_DISCHARGING"/>
 *     &lt;enumeration value="BATTERY_FAILURE"/>
 *     &lt;enumeration value="COMMERICAL_POWER_FAILURE"/>
 *     &lt;enumeration value="COOLING_FAN_FAILURE"/>
 *     &lt;enumeration value="ENGINE_FAILURE"/>
 *     &lt;enumeration value="FIRE_DETECTOR_FAILURE"/>
 *     &lt;enumeration value="FUSE_FAILURE"/>
 *     &lt;enumeration value="GENERATOR_FAILURE"/>
 *     &lt;enumeration value="LOW_BATTERY_THRESHOLD"/>
 *     &lt;enumeration value="PUMP_FAILURE_M3100"/>
 *     &lt;enumeration value="RECTIFIER_FAILURE"/>
 *     &lt;enumeration value="RECTIFIER_HIGH_VOLTAGE"/>
 *     &lt;enumeration value="RECTIFIER_LOW_F_VOLTAGE"/>
 *     &lt;enumeration value="VENTILATION_SYSTEM_FAILURE"/>
 *     &lt;enumeration value="ENCLOSURE_DOOR_OPEN_M3100"/>
 *     &lt;enumeration value="EXPLOSIVE_GAS"/>
 *     &lt;enumeration value="FIRE"/>
 *     &lt;enumeration value="FLOOD"/>
 *     &lt;enumeration value="HIGH_HUMIDITY"/>
 *     &lt;enumeration value="HIGH_TEMPERATURE"/>
 *     &lt;enumeration value="HIGH_WIND"/>
 *     &lt;enumeration value="ICE_BUILD_UP"/>
 *     &lt;enumeration value="LOW_FUEL"/>
 *     &lt;enumeration value="LOW_HUMIDITY"/>
 *     &lt;enumeration value="LOW_CABLE_PRESSURE"/>
 *     &lt;enumeration value="LOW_TEMPERATURE"/>
 *     &lt;enumeration value="LOW_WATER"/>
 *     &lt;enumeration value="SMOKE"/>
 *     &lt;enumeration value="TOXIC_GAS"/>
 *     &lt;enumeration value="STORAGE_CAPACITY_PROBLEM_M3100"/>
 *     &lt;enumeration value="MEMORY_MISMATCH"/>
 *     &lt;enumeration value="CORRUPT_DATA_M3100"/>
 *     &lt;enumeration value="OUT_OF_CPU_CYCLES"/>
 *     &lt;enumeration value="SOFTWARE_ENVIRONMENT_PROBLEM"/>
 *     &lt;enumeration value="SOFTWARE_DOWNLOAD_FAILURE"/>
 *     &lt;enumeration value="ADAPTER_ERROR"/>
 *     &lt;enumeration value="APPLICATION_SUBSYSTEM_FAILURE"/>
 *     &lt;enumeration value="BANDWIDTH_REDUCTION"/>
 *     &lt;enumeration value="COMMUNICATION_PROTOCOL_ERROR"/>
 *     &lt;enumeration value="COMMUNICATION_SUBSYSTEM_FAILURE"/>
 *     &lt;enumeration value="CONFIGURATION_OR_CUSTOMIZING_ERROR"/>
 *     &lt;enumeration value="CONGESTION"/>
 *     &lt;enumeration value="CPU_CYCLES_LIMIT_EXCEEDED"/>
 *     &lt;enumeration value="DATA_SET_OR_MODEM_ERROR"/>
 *     &lt;enumeration value="DTE_DCE_INTERFACE_ERROR"/>
 *     &lt;enumeration value="EQUIPMENT_MALFUNCTION"/>
 *     &lt;enumeration value="EXCESSIVE_VIBRATION"/>
 *     &lt;enumeration value="FILE_ERROR"/>
 *     &lt;enumeration value="HEATING_OR_VENTILATION_OR_COOLING_SYSTEM_PROBLEM"/>
 *     &lt;enumeration value="HUMIDITY_UNACCEPTABLE"/>
 *     &lt;enumeration value="INPUT_OUTPUT_DEVICE_ERROR"/>
 *     &lt;enumeration value="INPUT_DEVICE_ERROR"/>
 *     &lt;enumeration value="LAN_ERROR"/>
 *     &lt;enumeration value="LEAK_DETECTION"/>
 *     &lt;enumeration value="LOCAL_NODE_TRANSMISSION_ERROR"/>
 *     &lt;enumeration value="MATERIAL_SUPPLY_EXHAUSTED"/>
 *     &lt;enumeration value="OUT_OF_MEMORY"/>
 *     &lt;enumeration value="OUTPUT_DEVICE_ERROR"/>
 *     &lt;enumeration value="PERFORMANCE_DEGRADED"/>
 *     &lt;enumeration value="PRESSURE_UNACCEPTABLE"/>
 *     &lt;enumeration value="QUEUE_SIZE_EXCEEDED"/>
 *     &lt;enumeration value="RECEIVE_FAILURE"/>
 *     &lt;enumeration value="REMOTE_NODE_TRANSMISSION_ERROR"/>
 *     &lt;enumeration value="RESOURCE_AT_OR_NEARING_CAPACITY"/>
 *     &lt;enumeration value="RESPONSE_TIME_EXCESSIVE"/>
 *     &lt;enumeration value="RETRANSMISSION_RATE_EXCESSIVE"/>
 *     &lt;enumeration value="SOFTWARE_ERROR"/>
 *     &lt;enumeration value="SOFTWARE_PROGRAM_ABNORMALLY_TERMINATED"/>
 *     &lt;enumeration value="SOFTWARE_PROGRAM_ERROR"/>
 *     &lt;enumeration value="TEMPERATURE_UNACCEPTABLE"/>
 *     &lt;enumeration value="THRESHOLD_CROSSED"/>
 *     &lt;enumeration value="TOXIC_LEAK_DETECTED"/>
 *     &lt;enumeration value="TRANSMIT_FAILURE"/>
 *     &lt;enumeration value="UNDERLYING_RESOURCE_UNAVAILABLE"/>
 *     &lt;enumeration value="VERSION_MISMATCH"/>
 *     &lt;enumeration value="A_BIS_TO_BTS_INTERFACE_FAILURE"/>
 *     &lt;enumeration value="A_BIS_TO_TRX_INTERFACE_FAILURE"/>
 *     &lt;enumeration value="ANTENNA_PROBLEM"/>
 *     &lt;enumeration value="BATTERY_BREAKDOWN"/>
 *     &lt;enumeration value="BATTERY_CHARGING_FAULT"/>
 *     &lt;enumeration value="CLOCK_SYNCHRONISATION_PROBLEM"/>
 *     &lt;enumeration value="COMBINER_PROBLEM"/>
 *     &lt;enumeration value="DISK_PROBLEM"/>
 *     &lt;enumeration value="EXCESSIVE_RECEIVER_TEMPERATURE"/>
 *     &lt;enumeration value="EXCESSIVE_TRANSMITTER_OUTPUT_POWER"/>
 *     &lt;enumeration value="EXCESSIVE_TRANSMITTER_TEMPERATURE"/>
 *     &lt;enumeration value="FREQUENCY_HOPPING_DEGRADED"/>
 *     &lt;enumeration value="FREQUENCY_HOPPING_FAILURE"/>
 *     &lt;enumeration value="FREQUENCY_REDEFINITION_FAILED"/>
 *     &lt;enumeration value="LINE_INTERFACE_FAILURE"/>
 *     &lt;enumeration value="LINK_FAILURE"/>
 *     &lt;enumeration value="LOSS_OF_SYNCHRONISATION"/>
 *     &lt;enumeration value="LOST_REDUNDANCY"/>
 *     &lt;enumeration value="MAINS_BREAKDOWN_WITH_BATTERY_BACKUP"/>
 *     &lt;enumeration value="MAINS_BREAKDOWN_WITHOUT_BATTERY_BACKUP"/>
 *     &lt;enumeration value="POWER_SUPPLY_FAILURE"/>
 *     &lt;enumeration value="RECEIVER_ANTENNA_FAULT"/>
 *     &lt;enumeration value="RECEIVER_MULTICOUPLER_FAILURE"/>
 *     &lt;enumeration value="REDUCED_TRANSMITTER_OUTPUT_POWER"/>
 *     &lt;enumeration value="SIGNAL_QUALITY_EVALUATION_FAULT"/>
 *     &lt;enumeration value="TIMESLOT_HARDWARE_FAILURE"/>
 *     &lt;enumeration value="TRANSCEIVER_PROBLEM"/>
 *     &lt;enumeration value="TRANSCODER_PROBLEM"/>
 *     &lt;enumeration value="TRANSCODER_OR_RATE_ADAPTER_PROBLEM"/>
 *     &lt;enumeration value="TRANSMITTER_ANTENNA_FAILURE"/>
 *     &lt;enumeration value="TRANSMITTER_ANTENNA_NOT_ADJUSTED"/>
 *     &lt;enumeration value="TRANSMITTER_LOW_VOLTAGE_OR_CURRENT"/>
 *     &lt;enumeration value="TRANSMITTER_OFF_FREQUENCY"/>
 *     &lt;enumeration value="DATABASE_INCONSISTENCY"/>
 *     &lt;enumeration value="FILE_SYSTEM_CALL_UNSUCCESSFUL"/>
 *     &lt;enumeration value="INPUT_PARAMETER_OUT_OF_RANGE"/>
 *     &lt;enumeration value="INVALID_PARAMETER"/>
 *     &lt;enumeration value="INVALID_POINTER"/>
 *     &lt;enumeration value="MESSAGE_NOT_EXPECTED"/>
 *     &lt;enumeration value="MESSAGE_NOT_INITIALISED"/>
 *     &lt;enumeration value="MESSAGE_OUT_OF_SEQUENCE"/>
 *     &lt;enumeration value="SYSTEM_CALL_UNSUCCESSFUL"/>
 *     &lt;enumeration value="TIMEOUT_EXPIRED"/>
 *     &lt;enumeration value="VARIABLE_OUT_OF_RANGE"/>
 *     &lt;enumeration value="WATCH_DOG_TIMER_EXPIRED"/>
 *     &lt;enumeration value="COOLING_SYSTEM_FAILURE"/>
 *     &lt;enumeration value="EXTERNAL_EQUIPMENT_FAILURE"/>
 *     &lt;enumeration value="EXTERNAL_POWER_SUPPLY_FAILURE"/>
 *     &lt;enumeration value="EXTERNAL_TRANSMISSION_DEVICE_FAILURE"/>
 *     &lt;enumeration value="REDUCED_ALARM_REPORTING"/>
 *     &lt;enumeration value="REDUCED_EVENT_REPORTING"/>
 *     &lt;enumeration value="RECUCED_LOGGING_CAPABILITY"/>
 *     &lt;enumeration value="SYSTEM_RESOURCES_OVERLOAD"/>
 *     &lt;enumeration value="BROADCAST_CHANNEL_FAILURE"/>
 *     &lt;enumeration value="CALL_ESTABLISHMENT_ERROR"/>
 *     &lt;enumeration value="INVALID_MESSAGE_RECEIVED"/>
 *     &lt;enumeration value="INVALID_MSU_RECEIVED"/>
 *     &lt;enumeration value="LAPD_LINK_PROTOCOL_FAILURE"/>
 *     &lt;enumeration value="LOCAL_ALARM_INDICATION"/>
 *     &lt;enumeration value="REMOTE_ALARM_INDICATION"/>
 *     &lt;enumeration value="ROUTING_FAILURE"/>
 *     &lt;enumeration value="SS7_PROTOCOL_FAILURE"/>
 *     &lt;enumeration value="TRANSMISSION_FAILURE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum JAXBProbableAlarmCause {

    /**
     * Each constant carries the exact schema string it stands for, and value() and fromValue()
     * work on that string rather than on name(). For most constants the two are spelled the same,
     * but they differ wherever the Java name had to be adjusted, so code that needs the wire form
     * should always go through value().
     */
    INDETERMINATE("INDETERMINATE"),
    ALARM_INDICATION_SIGNAL("ALARM_INDICATION_SIGNAL"),
    CALL_SETUP_FAILURE("CALL_SETUP_FAILURE"),
    @XmlEnumValue("DEGRADED_SIGNAL_M3100")
    DEGRADED_SIGNAL_M_3100("DEGRADED_SIGNAL_M3100"),
    FAR_END_RECEIVER_FAILURE("FAR_END_RECEIVER_FAILURE"),
    @XmlEnumValue("FRAMING_ERROR_M3100")
    FRAMING_ERROR_M_3100("FRAMING_ERROR_M3100"),
    LOSS_OF_FRAME("LOSS_OF_FRAME"),
    LOSS_OF_POINTER("LOSS_OF_POINTER"),
    LOSS_OF_SIGNAL("LOSS_OF_SIGNAL"),
    PAYLOAD_TYPE_MISMATCH("PAYLOAD_TYPE_MISMATCH"),
    TRANSMISSION_ERROR("TRANSMISSION_ERROR"),
    REMOTE_ALARM_INTERFACE("REMOTE_ALARM_INTERFACE"),
    EXCESSIVE_BIT_ERROR_RATE("EXCESSIVE_BIT_ERROR_RATE"),
    PATH_TRACE_MISMATCH("PATH_TRACE_MISMATCH"),
    UNAVAILABLE("UNAVAILABLE"),
    SIGNAL_LABEL_MISMATCH("SIGNAL_LABEL_MISMATCH"),
    LOSS_OF_MULTI_FRAME("LOSS_OF_MULTI_FRAME"),
    BACK_PLANE_FAILURE("BACK_PLANE_FAILURE"),
    DATA_SET_PROBLEM("DATA_SET_PROBLEM"),
    EQUIPMENT_IDENTIFIER_DUPLICATION("EQUIPMENT_IDENTIFIER_DUPLICATION"),
    EXTERNAL_DEVICE_PROBLEM("EXTERNAL_DEVICE_PROBLEM"),
    LINE_CARD_PROBLEM("LINE_CARD_PROBLEM"),
    /**
     * Same split as above: the Java name has an underscore before 3100 and the schema value does
     * not. The annotation and the constructor argument must both stay equal to the schema
     * spelling.
     */
    @XmlEnumValue("MULTIPLEXER_PROBLEM_M3100")
    MULTIPLEXER_PROBLEM_M_3100("MULTIPLEXER_PROBLEM_M3100"),
    NE_IDENTIFIER_DUPLICATION("NE_IDENTIFIER_DUPLICATION"),
    @XmlEnumValue("POWER_PROBLEM_M3100")
    POWER_PROBLEM_M_3100("POWER_PROBLEM_M3100"),
    @XmlEnumValue("PROCESSOR_PROBLEM_M3100")
    PROCESSOR_PROBLEM_M_3100("PROCESSOR_PROBLEM_M3100"),
    PROTECTION_PATH_FAILURE("PROTECTION_PATH_FAILURE"),
    @XmlEnumValue("RECEIVER_FAILURE_M3100")
    RECEIVER_FAILURE_M_3100("RECEIVER_FAILURE_M3100"),
    REPLACEABLE_UNIT_MISSING("REPLACEABLE_UNIT_MISSING"),
    REPLACEABLE_UNIT_TYPE_MISMATCH("REPLACEABLE_UNIT_TYPE_MISMATCH"),
    SYNCHRONISATION_SOURCE_MISMATCH("SYNCHRONISATION_SOURCE_MISMATCH"),
    TERMINAL_PROBLEM("TERMINAL_PROBLEM"),
    @XmlEnumValue("TIMING_PROBLEM_M3100")
    TIMING_PROBLEM_M_3100("TIMING_PROBLEM_M3100"),
    @XmlEnumValue("TRANSMITTER_FAILURE_M3100")
    TRANSMITTER_FAILURE_M_3100("TRANSMITTER_FAILURE_M3100"),
    TRUNK_CARD_PROBLEM("TRUNK_CARD_PROBLEM"),
    REPLACEABLE_UNIT_PROBLEM("REPLACEABLE_UNIT_PROBLEM"),
    AIR_COMPRESSOR_FAILURE("AIR_COMPRESSOR_FAILURE"),
    AIR_CONDITIONING_FAILURE("AIR_CONDITIONING_FAILURE"),
    AIR_DRYER_FAILURE("AIR_DRYER_FAILURE"),
    BATTERY_DISCHARGING("BATTERY_DISCHARGING"),
    BATTERY_FAILURE("BATTERY_FAILURE"),
    COMMERICAL_POWER_FAILURE("COMMERICAL_POWER_FAILURE"),
    COOLING_FAN_FAILURE("COOLING_FAN_FAILURE"),
    ENGINE_FAILURE("ENGINE_FAILURE"),
    FIRE_DETECTOR_FAILURE("FIRE_DETECTOR_FAILURE"),
    FUSE_FAILURE("FUSE_FAILURE"),
    GENERATOR_FAILURE("GENERATOR_FAILURE"),
    LOW_BATTERY_THRESHOLD("LOW_BATTERY_THRESHOLD"),
    @XmlEnumValue("PUMP_FAILURE_M3100")
    PUMP_FAILURE_M_3100("PUMP_FAILURE_M3100"),
    RECTIFIER_FAILURE("RECTIFIER_FAILURE"),
    RECTIFIER_HIGH_VOLTAGE("RECTIFIER_HIGH_VOLTAGE"),
    /**
     * The name and the schema value are identical, including the F, so JAXB's default name mapping
     * and fromValue() agree for this constant.
     */
    RECTIFIER_LOW_F_VOLTAGE("RECTIFIER_LOW_F_VOLTAGE"),
    VENTILATION_SYSTEM_FAILURE("VENTILATION_SYSTEM_FAILURE"),
    @XmlEnumValue("ENCLOSURE_DOOR_OPEN_M3100")
    ENCLOSURE_DOOR_OPEN_M_3100("ENCLOSURE_DOOR_OPEN_M3100"),
    EXPLOSIVE_GAS("EXPLOSIVE_GAS"),
    FIRE("FIRE"),
    FLOOD("FLOOD"),
    HIGH_HUMIDITY("HIGH_HUMIDITY"),
    HIGH_TEMPERATURE("HIGH_TEMPERATURE"),
    HIGH_WIND("HIGH_WIND"),
    ICE_BUILD_UP("ICE_BUILD_UP"),
    LOW_FUEL("LOW_FUEL"),
    LOW_HUMIDITY("LOW_HUMIDITY"),
    LOW_CABLE_PRESSURE("LOW_CABLE_PRESSURE"),
    LOW_TEMPERATURE("LOW_TEMPERATURE"),
    LOW_WATER("LOW_WATER"),
    SMOKE("SMOKE"),
    TOXIC_GAS("TOXIC_GAS"),
    @XmlEnumValue("STORAGE_CAPACITY_PROBLEM_M3100")
    STORAGE_CAPACITY_PROBLEM_M_3100("STORAGE_CAPACITY_PROBLEM_M3100"),
    MEMORY_MISMATCH("MEMORY_MISMATCH"),
    @XmlEnumValue("CORRUPT_DATA_M3100")
    CORRUPT_DATA_M_3100("CORRUPT_DATA_M3100"),
    OUT_OF_CPU_CYCLES("OUT_OF_CPU_CYCLES"),
    SOFTWARE_ENVIRONMENT_PROBLEM("SOFTWARE_ENVIRONMENT_PROBLEM"),
    SOFTWARE_DOWNLOAD_FAILURE("SOFTWARE_DOWNLOAD_FAILURE"),
    ADAPTER_ERROR("ADAPTER_ERROR"),
    APPLICATION_SUBSYSTEM_FAILURE("APPLICATION_SUBSYSTEM_FAILURE"),
    BANDWIDTH_REDUCTION("BANDWIDTH_REDUCTION"),
    COMMUNICATION_PROTOCOL_ERROR("COMMUNICATION_PROTOCOL_ERROR"),
    COMMUNICATION_SUBSYSTEM_FAILURE("COMMUNICATION_SUBSYSTEM_FAILURE"),
    CONFIGURATION_OR_CUSTOMIZING_ERROR("CONFIGURATION_OR_CUSTOMIZING_ERROR"),
    CONGESTION("CONGESTION"),
    CPU_CYCLES_LIMIT_EXCEEDED("CPU_CYCLES_LIMIT_EXCEEDED"),
    DATA_SET_OR_MODEM_ERROR("DATA_SET_OR_MODEM_ERROR"),
    DTE_DCE_INTERFACE_ERROR("DTE_DCE_INTERFACE_ERROR"),
    EQUIPMENT_MALFUNCTION("EQUIPMENT_MALFUNCTION"),
    EXCESSIVE_VIBRATION("EXCESSIVE_VIBRATION"),
    FILE_ERROR("FILE_ERROR"),
    HEATING_OR_VENTILATION_OR_COOLING_SYSTEM_PROBLEM("HEATING_OR_VENTILATION_OR_COOLING_SYSTEM_PROBLEM"),
    HUMIDITY_UNACCEPTABLE("HUMIDITY_UNACCEPTABLE"),
    INPUT_OUTPUT_DEVICE_ERROR("INPUT_OUTPUT_DEVICE_ERROR"),
    INPUT_DEVICE_ERROR("INPUT_DEVICE_ERROR"),
    LAN_ERROR("LAN_ERROR"),
    LEAK_DETECTION("LEAK_DETECTION"),
    LOCAL_NODE_TRANSMISSION_ERROR("LOCAL_NODE_TRANSMISSION_ERROR"),
    MATERIAL_SUPPLY_EXHAUSTED("MATERIAL_SUPPLY_EXHAUSTED"),
    OUT_OF_MEMORY("OUT_OF_MEMORY"),
    OUTPUT_DEVICE_ERROR("OUTPUT_DEVICE_ERROR"),
    PERFORMANCE_DEGRADED("PERFORMANCE_DEGRADED"),
    PRESSURE_UNACCEPTABLE("PRESSURE_UNACCEPTABLE"),
    QUEUE_SIZE_EXCEEDED("QUEUE_SIZE_EXCEEDED"),
    RECEIVE_FAILURE("RECEIVE_FAILURE"),
    REMOTE_NODE_TRANSMISSION_ERROR("REMOTE_NODE_TRANSMISSION_ERROR"),
    RESOURCE_AT_OR_NEARING_CAPACITY("RESOURCE_AT_OR_NEARING_CAPACITY"),
    RESPONSE_TIME_EXCESSIVE("RESPONSE_TIME_EXCESSIVE"),
    RETRANSMISSION_RATE_EXCESSIVE("RETRANSMISSION_RATE_EXCESSIVE"),
    SOFTWARE_ERROR("SOFTWARE_ERROR"),
    SOFTWARE_PROGRAM_ABNORMALLY_TERMINATED("SOFTWARE_PROGRAM_ABNORMALLY_TERMINATED"),
    SOFTWARE_PROGRAM_ERROR("SOFTWARE_PROGRAM_ERROR"),
    TEMPERATURE_UNACCEPTABLE("TEMPERATURE_UNACCEPTABLE"),
    THRESHOLD_CROSSED("THRESHOLD_CROSSED"),
    TOXIC_LEAK_DETECTED("TOXIC_LEAK_DETECTED"),
    TRANSMIT_FAILURE("TRANSMIT_FAILURE"),
    UNDERLYING_RESOURCE_UNAVAILABLE("UNDERLYING_RESOURCE_UNAVAILABLE"),
    VERSION_MISMATCH("VERSION_MISMATCH"),
    A_BIS_TO_BTS_INTERFACE_FAILURE("A_BIS_TO_BTS_INTERFACE_FAILURE"),
    A_BIS_TO_TRX_INTERFACE_FAILURE("A_BIS_TO_TRX_INTERFACE_FAILURE"),
    ANTENNA_PROBLEM("ANTENNA_PROBLEM"),
    BATTERY_BREAKDOWN("BATTERY_BREAKDOWN"),
    BATTERY_CHARGING_FAULT("BATTERY_CHARGING_FAULT"),
    CLOCK_SYNCHRONISATION_PROBLEM("CLOCK_SYNCHRONISATION_PROBLEM"),
    COMBINER_PROBLEM("COMBINER_PROBLEM"),
    DISK_PROBLEM("DISK_PROBLEM"),
    EXCESSIVE_RECEIVER_TEMPERATURE("EXCESSIVE_RECEIVER_TEMPERATURE"),
    EXCESSIVE_TRANSMITTER_OUTPUT_POWER("EXCESSIVE_TRANSMITTER_OUTPUT_POWER"),
    EXCESSIVE_TRANSMITTER_TEMPERATURE("EXCESSIVE_TRANSMITTER_TEMPERATURE"),
    FREQUENCY_HOPPING_DEGRADED("FREQUENCY_HOPPING_DEGRADED"),
    FREQUENCY_HOPPING_FAILURE("FREQUENCY_HOPPING_FAILURE"),
    FREQUENCY_REDEFINITION_FAILED("FREQUENCY_REDEFINITION_FAILED"),
    LINE_INTERFACE_FAILURE("LINE_INTERFACE_FAILURE"),
    LINK_FAILURE("LINK_FAILURE"),
    LOSS_OF_SYNCHRONISATION("LOSS_OF_SYNCHRONISATION"),
    LOST_REDUNDANCY("LOST_REDUNDANCY"),
    MAINS_BREAKDOWN_WITH_BATTERY_BACKUP("MAINS_BREAKDOWN_WITH_BATTERY_BACKUP"),
    MAINS_BREAKDOWN_WITHOUT_BATTERY_BACKUP("MAINS_BREAKDOWN_WITHOUT_BATTERY_BACKUP"),
    POWER_SUPPLY_FAILURE("POWER_SUPPLY_FAILURE"),
    RECEIVER_ANTENNA_FAULT("RECEIVER_ANTENNA_FAULT"),
    RECEIVER_MULTICOUPLER_FAILURE("RECEIVER_MULTICOUPLER_FAILURE"),
    REDUCED_TRANSMITTER_OUTPUT_POWER("REDUCED_TRANSMITTER_OUTPUT_POWER"),
    SIGNAL_QUALITY_EVALUATION_FAULT("SIGNAL_QUALITY_EVALUATION_FAULT"),
    TIMESLOT_HARDWARE_FAILURE("TIMESLOT_HARDWARE_FAILURE"),
    TRANSCEIVER_PROBLEM("TRANSCEIVER_PROBLEM"),
    TRANSCODER_PROBLEM("TRANSCODER_PROBLEM"),
    TRANSCODER_OR_RATE_ADAPTER_PROBLEM("TRANSCODER_OR_RATE_ADAPTER_PROBLEM"),
    TRANSMITTER_ANTENNA_FAILURE("TRANSMITTER_ANTENNA_FAILURE"),
    TRANSMITTER_ANTENNA_NOT_ADJUSTED("TRANSMITTER_ANTENNA_NOT_ADJUSTED"),
    TRANSMITTER_LOW_VOLTAGE_OR_CURRENT("TRANSMITTER_LOW_VOLTAGE_OR_CURRENT"),
    TRANSMITTER_OFF_FREQUENCY("TRANSMITTER_OFF_FREQUENCY"),
    DATABASE_INCONSISTENCY("DATABASE_INCONSISTENCY"),
    FILE_SYSTEM_CALL_UNSUCCESSFUL("FILE_SYSTEM_CALL_UNSUCCESSFUL"),
    INPUT_PARAMETER_OUT_OF_RANGE("INPUT_PARAMETER_OUT_OF_RANGE"),
    INVALID_PARAMETER("INVALID_PARAMETER"),
    INVALID_POINTER("INVALID_POINTER"),
    MESSAGE_NOT_EXPECTED("MESSAGE_NOT_EXPECTED"),
    MESSAGE_NOT_INITIALISED("MESSAGE_NOT_INITIALISED"),
    MESSAGE_OUT_OF_SEQUENCE("MESSAGE_OUT_OF_SEQUENCE"),
    SYSTEM_CALL_UNSUCCESSFUL("SYSTEM_CALL_UNSUCCESSFUL"),
    TIMEOUT_EXPIRED("TIMEOUT_EXPIRED"),
    VARIABLE_OUT_OF_RANGE("VARIABLE_OUT_OF_RANGE"),
    WATCH_DOG_TIMER_EXPIRED("WATCH_DOG_TIMER_EXPIRED"),
    COOLING_SYSTEM_FAILURE("COOLING_SYSTEM_FAILURE"),
    EXTERNAL_EQUIPMENT_FAILURE("EXTERNAL_EQUIPMENT_FAILURE"),
    EXTERNAL_POWER_SUPPLY_FAILURE("EXTERNAL_POWER_SUPPLY_FAILURE"),
    EXTERNAL_TRANSMISSION_DEVICE_FAILURE("EXTERNAL_TRANSMISSION_DEVICE_FAILURE"),
    REDUCED_ALARM_REPORTING("REDUCED_ALARM_REPORTING"),
    REDUCED_EVENT_REPORTING("REDUCED_EVENT_REPORTING"),
    /**
     * RECUCED is the spelling used in the schema enumeration. The constant name, the constructor
     * string and the XML all have to keep it, or existing documents would no longer match.
     */
    RECUCED_LOGGING_CAPABILITY("RECUCED_LOGGING_CAPABILITY"),
    SYSTEM_RESOURCES_OVERLOAD("SYSTEM_RESOURCES_OVERLOAD"),
    BROADCAST_CHANNEL_FAILURE("BROADCAST_CHANNEL_FAILURE"),
    CALL_ESTABLISHMENT_ERROR("CALL_ESTABLISHMENT_ERROR"),
    INVALID_MESSAGE_RECEIVED("INVALID_MESSAGE_RECEIVED"),
    INVALID_MSU_RECEIVED("INVALID_MSU_RECEIVED"),
    LAPD_LINK_PROTOCOL_FAILURE("LAPD_LINK_PROTOCOL_FAILURE"),
    LOCAL_ALARM_INDICATION("LOCAL_ALARM_INDICATION"),
    REMOTE_ALARM_INDICATION("REMOTE_ALARM_INDICATION"),
    ROUTING_FAILURE("ROUTING_FAILURE"),
    /**
     * The Java name has an underscore between SS and 7 that the schema value SS7_PROTOCOL_FAILURE
     * lacks. This annotation supplies the real XML string, and fromValue() relies on the
     * constructor argument holding that same text.
     */
    @XmlEnumValue("SS7_PROTOCOL_FAILURE")
    SS_7_PROTOCOL_FAILURE("SS7_PROTOCOL_FAILURE"),
    TRANSMISSION_FAILURE("TRANSMISSION_FAILURE");
    /**
     * This holds the schema string for the constant. It is set once in the constructor and is
     * never null, because every constant passes a literal.
     */
    private final String value;

    JAXBProbableAlarmCause(String v) {
        value = v;
    }

    /**
     * Returns the schema form, which can differ from name(); for example, SS_7_PROTOCOL_FAILURE
     * returns SS7_PROTOCOL_FAILURE.
     */
    public String value() {
        return value;
    }

    /**
     * This is a linear, case-sensitive scan over all constants comparing schema strings, not Java
     * names. Passing fromValue("DEGRADED_SIGNAL_M_3100") therefore throws, while
     * fromValue("DEGRADED_SIGNAL_M3100") succeeds. The equality check is made on the constant's
     * value, so the loop itself does not dereference v.
     */
    public static JAXBProbableAlarmCause fromValue(String v) {
        for (JAXBProbableAlarmCause c: JAXBProbableAlarmCause.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // This line is reached only when nothing matched. With a null argument it throws a
        // NullPointerException from v.toString() instead of the IllegalArgumentException, and
        // otherwise the message is the unmatched input.
        throw new IllegalArgumentException(v.toString());
    }

}
