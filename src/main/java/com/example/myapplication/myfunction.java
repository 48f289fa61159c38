package com.example.myapplication;

/**
 * Builds the Modbus RTU frames that the screens hand to MyApplication, as upper-case hex strings:
 * slave 01, the function, two 16-bit fields, then the CRC-16/MODBUS low byte first.
 */
public class myfunction {
    private static final int SLAVE = 0x01;

    /** Function 03: read count holding registers from addr. */
    public String read_multi_reg(int addr, int count) {
        return frame(0x03, addr, count);
    }

    /** Function 06: write value (its low 16 bits, so -2 is FFFE) to the register at addr. */
    public String write_single_reg(int addr, int value) {
        return frame(0x06, addr, value);
    }

    private String frame(int function, int field1, int field2) {
        byte[] b = {(byte) SLAVE, (byte) function, (byte) (field1 >> 8), (byte) field1,
                (byte) (field2 >> 8), (byte) field2, 0, 0};
        int crc = crc16(b, 6);
        b[6] = (byte) crc;
        b[7] = (byte) (crc >> 8);
        return toHex(b);
    }

    /** The bytes as an upper-case hex string, as the screens handle frames. */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    /** CRC-16/MODBUS of the first len bytes: polynomial 0xA001 (reflected), start 0xFFFF. */
    public static int crc16(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
