/*
 * Builds a config map naming the schema, binding, normalize job and property prefixes, loads it
 * into a JobBuilder, and returns the run result as the script's value.
 */
import norvelor.dsl.JobBuilder
import norvelor.ezproxy.EzproxyBinding
import norvelor.ezproxy.EzproxyNormalizeJob
import norvelor.ezproxy.EzproxySchema

def config = [
        schemas: [norvelorRepo: EzproxySchema],
        bindings: [EzproxyBinding],
        jobs: [EzproxyNormalizeJob],
        properties: ['norvelor', 'ezproxy']
]

return new JobBuilder().loadConfig(config).run()
