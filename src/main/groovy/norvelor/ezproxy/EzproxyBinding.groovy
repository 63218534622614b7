/*
 * Binds the parser and the validator of log lines.
 */
package norvelor.ezproxy

import org.apache.camel.Processor

import static org.apache.camel.Exchange.*

ezproxyParser = {
    def fields = it.in.body.split('\t', -1)
    if (fields.size() == 14) it.in.body = fields[0..12] + [it.in.headers[FILE_NAME], it.getProperty(SPLIT_INDEX) + 1, fields[13]]
} as Processor

// A body still a String is a line the parser left unsplit, lacking exactly 14 tab fields.
ezproxyValidator = {
    if (it.in.body in String) {
        // SPLIT_INDEX counts from zero, so one is added, as in the parser.
        println "Skipped ${it.in.headers[FILE_NAME]} line ${it.getProperty(SPLIT_INDEX) + 1}: $it.in.body"
        // Stops only this exchange.
        it.routeStop = true
    }
} as Processor
