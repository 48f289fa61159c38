/*
 * Stand-in for the robot's controller, which is a device and is not rebuilt here: a Modbus RTU
 * register bank (slave 01) on a TCP port of 127.0.0.1, as the controller is reached through a
 * serial-to-network bridge. It answers function 03 (read holding registers) from its registers
 * and stores what function 06 (write one register) writes, with CRC-16/MODBUS on every frame.
 * Registers 7 (permission state) and 8 (remote lock) stay 0: writes to them are refused, and a
 * password written to 2000/2001 is stored and grants nothing. Each connection has its own thread.
 *
 * Run: java stubs/ControllerStub.java PORT
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ControllerStub {
    private static final int[] registers = new int[65536];

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("controller stand-in listening on 127.0.0.1:" + port);
            while (true) {
                Socket s = server.accept();
                new Thread(() -> serve(s)).start();
            }
        }
    }

    private static void serve(Socket s) {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] req = new byte[8];
            while (true) {
                in.readFully(req);
                if (crc(req, 6) != ((req[6] & 0xFF) | (req[7] & 0xFF) << 8)) {
                    continue; // a frame with a bad CRC gets no answer
                }
                int function = req[1] & 0xFF;
                int addr = (req[2] & 0xFF) << 8 | (req[3] & 0xFF);
                int value = (req[4] & 0xFF) << 8 | (req[5] & 0xFF);
                byte[] reply;
                if (function == 0x03 && value >= 1 && value <= 125 && addr + value <= registers.length) {
                    reply = new byte[5 + 2 * value];
                    reply[1] = 0x03;
                    reply[2] = (byte) (2 * value);
                    synchronized (registers) {
                        for (int i = 0; i < value; i++) {
                            reply[3 + 2 * i] = (byte) (registers[addr + i] >> 8);
                            reply[4 + 2 * i] = (byte) registers[addr + i];
                        }
                    }
                } else if (function == 0x06 && addr != 7 && addr != 8) {
                    synchronized (registers) {
                        registers[addr] = value;
                    }
                    reply = req.clone();
                } else {
                    // exception: illegal function (01) or illegal data address (02)
                    reply = new byte[]{0, (byte) (function | 0x80), (byte) (function == 0x03 || function == 0x06 ? 2 : 1), 0, 0};
                }
                reply[0] = req[0];
                int c = crc(reply, reply.length - 2);
                reply[reply.length - 2] = (byte) c;
                reply[reply.length - 1] = (byte) (c >> 8);
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static int crc(byte[] b, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
