package message.base;

/**
 * Gives the processor for a received message's type, or null when none handles it.
 */
public interface ProcessorFactory {
    MessageProcessor createProcessor(int type);
}
