/*
 * Offers each entity to the custom processor first and falls back to the statistics reporter when
 * none is set or it returns false.
 */
package crash.report;

import exception.ExceptionProcessor;

import store.ExceptionEntity;

public class ExceptionProcessorChain extends ExceptionProcessor {

    @Override
    public boolean process(ExceptionEntity exception) {
        ExceptionProcessor processor = ExceptionProcessor.customProcessor;

        if (processor == null ||
                !processor.process(exception)) {
            return StatisticsReporter.getDefault().process(exception);
        }

        return true;
    }

}
