/*
 * Carries one value as a tagged union: the int type is written first and selects the single value
 * field that follows, numbered as the class comment gives. Encoding and decoding use matching
 * switch arms, so adding a type needs an arm in both. Arrays of strings and compounds are written
 * as a count and then their entries, while the short array goes through the library's vector
 * calls.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * A value by its type: 0 boolean, 1 int8, 2 uint8, 3 int16, 4 short array, 5 uint16, 6 int32, 7 uint32, 8 int64, 9 uint64, 10 float, 11 string, 12 string array, 13 int128, 14 compound array.
 */
public class XDR_BufferValue implements XdrAble {

    /**
     * Selects the meaningful value field; all others are ignored when encoding and keep their
     * prior values when decoding. A type without an arm, such as 15, carries only this int.
     */
    public int type;
    public String value_string;
    public byte value_int8;
    /**
     * Unsigned kinds use signed Java fields of the same width, so the bits pass through unchanged
     * but read as negative above the signed range: uint8 255 is held as -1, and uint32 4294967295
     * is also held as -1.
     */
    public byte value_uint8;
    public short value_int16;
    public short value_uint16;
    public int value_int32;
    public int value_uint32;
    public long value_int64;
    /**
     * uint64 values of 2^63 and above appear as negative longs, and callers who need the unsigned
     * amount must reinterpret the bits; for example, -1 stands for 18446744073709551615.
     */
    public long value_uint64;
    public float value_float;
    public boolean value_boolean;
    public XDR_Int128 value_int128;
    public XDR_StringName[] value_string_array;
    public short[] value_short_array;
    public XDR_CompoundValue[] value_compoundArray;

    public XDR_BufferValue() {
    }

    public XDR_BufferValue(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeInt(type);
        // The arms are listed out of numeric order, which has no effect. The field for the chosen
        // type must be set, since object fields such as value_string_array or value_int128 throw
        // NullPointerException when null.
        switch (type) {
        case 11:
            xdr.xdrEncodeString(value_string);
            break;
        case 1:
            xdr.xdrEncodeByte(value_int8);
            break;
        case 2:
            xdr.xdrEncodeByte(value_uint8);
            break;
        case 3:
            xdr.xdrEncodeShort(value_int16);
            break;
        case 5:
            xdr.xdrEncodeShort(value_uint16);
            break;
        case 6:
            xdr.xdrEncodeInt(value_int32);
            break;
        case 7:
            xdr.xdrEncodeInt(value_uint32);
            break;
        case 8:
            xdr.xdrEncodeLong(value_int64);
            break;
        case 9:
            xdr.xdrEncodeLong(value_uint64);
            break;
        case 10:
            xdr.xdrEncodeFloat(value_float);
            break;
        case 0:
            xdr.xdrEncodeBoolean(value_boolean);
            break;
        case 13:
            value_int128.xdrEncode(xdr);
            break;
        case 12:
            // The count precedes the entries so the decoder can size its array; each
            // XDR_StringName then writes itself.
            xdr.xdrEncodeInt(value_string_array.length);
            for (int i = 0; i < value_string_array.length; i++) {
                value_string_array[i].xdrEncode(xdr);
            }
            break;
        case 4:
            // No count is written here because this vector call and xdrDecodeShortVector handle
            // the length between them.
            xdr.xdrEncodeShortVector(value_short_array);
            break;
        case 14:
            xdr.xdrEncodeInt(value_compoundArray.length);
            for (int i = 0; i < value_compoundArray.length; i++) {
                value_compoundArray[i].xdrEncode(xdr);
            }
            break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // The type is read first and decides which field gets filled; on a fresh instance every
        // other field keeps its null or zero.
        type = xdr.xdrDecodeInt();
        switch (type) {
        case 11:
            value_string = xdr.xdrDecodeString();
            break;
        case 1:
            value_int8 = xdr.xdrDecodeByte();
            break;
        case 2:
            value_uint8 = xdr.xdrDecodeByte();
            break;
        case 3:
            value_int16 = xdr.xdrDecodeShort();
            break;
        case 5:
            value_uint16 = xdr.xdrDecodeShort();
            break;
        case 6:
            value_int32 = xdr.xdrDecodeInt();
            break;
        case 7:
            value_uint32 = xdr.xdrDecodeInt();
            break;
        case 8:
            value_int64 = xdr.xdrDecodeLong();
            break;
        case 9:
            value_uint64 = xdr.xdrDecodeLong();
            break;
        case 10:
            value_float = xdr.xdrDecodeFloat();
            break;
        case 0:
            value_boolean = xdr.xdrDecodeBoolean();
            break;
        case 13:
            value_int128 = new XDR_Int128(xdr);
            break;
        case 12:
            // A zero count gives an empty array and reads no entries, matching an encoded empty
            // array.
            value_string_array = new XDR_StringName[xdr.xdrDecodeInt()];
            for (int i = 0; i < value_string_array.length; i++) {
                value_string_array[i] = new XDR_StringName(xdr);
            }
            break;
        case 4:
            value_short_array = xdr.xdrDecodeShortVector();
            break;
        case 14:
            value_compoundArray = new XDR_CompoundValue[xdr.xdrDecodeInt()];
            for (int i = 0; i < value_compoundArray.length; i++) {
                value_compoundArray[i] = new XDR_CompoundValue(xdr);
            }
            break;
        }
    }

}
