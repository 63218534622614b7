/*
 * Runs the scripts of a config in one binding, then its default job.
 */
package norvelor.dsl

import liquibase.*
import liquibase.database.*
import liquibase.database.jvm.*
import liquibase.resource.*
import norvelor.schema.SchemaUtils
import org.apache.camel.builder.*
import org.apache.camel.main.Main
import org.apache.camel.model.*
import org.springframework.jdbc.datasource.*

class JobBuilder {
    static { ProcessorDefinition.metaClass.splitByLine = { -> delegate.split().tokenize('\n') } }

    // jobs maps each job name to the closure methodMissing builds; ran lists job names in the
    // order their bodies finished.
    def jobs = [:], ran = []
    // Config scripts share this binding: jobs runs its block with this builder as delegate, so
    // undeclared calls there define jobs.
    def binding = new Binding(jobs: { it.delegate = this; it() }, liquibase: { step ->
        new Liquibase(new SchemaUtils().evaluate(step.schema), new ClassLoaderResourceAccessor(),
                DatabaseFactory.instance.findCorrectDatabaseImplementation(new JdbcConnection(step.dataSource.connection))).update('')
    }, runRoute: { route ->
        def main = new Main()
        (binding.variables + [route: { it.with(route) } as LambdaRouteBuilder]).each(main.&bind)
        // Main stops after three idle seconds, which lets run return.
        main.configure().withDurationMaxIdleSeconds(3)
        main.run()
    })

    JobBuilder loadConfig(Map config) {
        // Must precede the schema loop, which reads each <name>Properties set here.
        config.properties.each { name ->
            binding."${name}Properties" = new ConfigSlurper().parse(new Properties().tap { load(JobBuilder.getResourceAsStream("/${name}.properties")) })
        }
        config.schemas.each {
            // A key such as logRepo gives log, whose url, username and password come from
            // logProperties.log.
            def name = it.key - 'Repo'
            binding."${name}DataSource" = binding."${name}Properties"[name].with { new DriverManagerDataSource(url, username, password) }
        }
        (config.bindings + config.jobs).each { it.newInstance(binding).run() }
        this
    }

    def run() { jobs.defaultJob(); ran }

    def methodMissing(String name, args) {
        // With options, the job named by dependsOn runs before the body, which is always the last
        // argument.
        jobs[name] = { if (args.size() > 1) jobs[args[0].dependsOn](); args[-1](); ran << name }
    }

    // Bare names evaluate to their own string, so dependsOn: x names job x.
    def propertyMissing(String name) { name }
}
