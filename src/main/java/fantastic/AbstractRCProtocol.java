/*
 * Base for protocol results whose needsAck always returns false.
 */
package fantastic;

public abstract class AbstractRCProtocol extends ParseResult{

    public AbstractRCProtocol() {

    }


    @Override
    public boolean needsAck() {
        return false;
    }


}
