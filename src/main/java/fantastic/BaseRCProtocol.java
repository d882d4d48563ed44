/*
 * Models an outgoing remote-control message as three parts: a header with flag and sequence
 * fields, a command with a 16-bit id and a type byte, and an optional data payload. Subclasses
 * supply the concrete header and the frame layout, and this class only holds the parts. The static
 * builders and buildHeartbeat fill the passed protocol object in place and return that same
 * object, so an id set through setCseq carries across builder calls. needsAck reads the
 * response-required flag of whatever header is current.
 */
package fantastic;

import com.selrevio.imagetransmission.log.Logcat;

public abstract class BaseRCProtocol extends ParseResult {

    protected RCHeader header;
    /**
     * Created eagerly so setCseq and the builders can use it without a setter call; it is null
     * only if null is passed to setCommand.
     */
    protected Command command = new Command();
    /**
     * Null means no payload, and the frame writers then leave out the data bytes.
     */
    protected byte[] data = null;

    public static abstract class RCHeader {

        protected boolean responseRequired = false;
        protected boolean encrypted = false;
        protected int sequence = 0;

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
        }

        public boolean isResponseRequired() {
            return responseRequired;
        }

        public void setResponseRequired(boolean responseRequired) {
            this.responseRequired = responseRequired;
        }

        public abstract byte[] toBytes();
    }

    public static class Command {

        private int type = 0;
        private int id = 0;

        public Command() {
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Lays out three bytes: the id's low byte, its next byte, then the type's low byte, so
         * bits above 16 in id are dropped. For id 0x1234 and type 0x2B the result is {0x34, 0x12,
         * 0x2B}.
         */
        public byte[] toBytes() {
            byte[] commandParts = new byte[3];
            commandParts[0] = (byte) (id & 0xFF);
            commandParts[1] = (byte) (id >>> 8 & 0xFF);
            commandParts[2] = (byte) (type & 0xFF);
            return commandParts;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    @Override
    public void setCseq(int id) {
        // Only the command id changes here. The builders set the type but never the id, so the
        // value set here survives a later builder call.
        if (command != null) {
            command.setId(id);
            return;
        }
        Logcat.d("BaseRCProtocol", "Protocol command = null!");
    }

    public void setHeader(RCHeader header) {
        this.header = header;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Changes the header and command already held by the passed object rather than copying them,
     * so the caller's protocol is modified and returned.
     */
    public static ParseResult buildEnableRequest(BaseRCProtocol protocol) {
        RCHeader header = protocol.getHeader();
        header.setEncrypted(false);
        header.setResponseRequired(true);
        header.setSequence(0x01);
        protocol.setHeader(header);

        Command command = protocol.getCommand();
        command.setType(0x2B);
        protocol.setCommand(command);

        protocol.setData(new byte[]{0x01});

        return protocol;
    }

    public static ParseResult buildDisableRequest(BaseRCProtocol protocol) {
        RCHeader header = protocol.getHeader();
        header.setEncrypted(false);
        header.setResponseRequired(true);
        header.setSequence(0x00);
        protocol.setHeader(header);

        Command command = protocol.getCommand();
        command.setType(0x48);
        protocol.setCommand(command);

        protocol.setData(null);
        return protocol;
    }

    public static ParseResult buildStatusRequest(BaseRCProtocol protocol) {
        RCHeader header = protocol.getHeader();
        header.setEncrypted(false);
        header.setResponseRequired(true);
        header.setSequence(0x01);
        protocol.setHeader(header);

        Command command = protocol.getCommand();
        command.setType(0x2C);
        protocol.setCommand(command);

        protocol.setData(new byte[]{0x01});

        return protocol;
    }

    @Override
    public ParseResult buildHeartbeat(ParseResult parseResult) {

        // Any other ParseResult type gives null rather than an exception.
        if (parseResult instanceof BaseRCProtocol) {
            BaseRCProtocol protocol = (BaseRCProtocol) parseResult;
            RCHeader header = protocol.getHeader();
            header.setEncrypted(false);
            // Unlike the other builders, no response is requested, so needsAck on the result
            // returns false.
            header.setResponseRequired(false);
            header.setSequence(0x04);
            protocol.setHeader(header);

            Command command = protocol.getCommand();
            command.setType(0x2F);
            protocol.setCommand(command);

            protocol.setData(new byte[]{0x63, 0x01, 0x02, 0x02});

            return protocol;
        }
        return null;
    }

    public RCHeader getHeader() {
        return header;
    }

    public Command getCommand() {
        return command;
    }

    @Override
    public boolean needsAck() {
        if (header != null) {
            return header.isResponseRequired();
        }
        return false;
    }


}
