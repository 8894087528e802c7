/*
 * Declares one parameterless operation, flushAllProcess, whose behaviour implementations define.
 */
package identity;

public interface ProcessFlusher {

    void flushAllProcess();

}
