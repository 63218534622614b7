/*
 * Builds the schema first, then splits files from the configured ezproxy directory by line, parses
 * and validates each line, and sends it to the loading URL.
 */
package norvelor.ezproxy

jobs {
    // Running the default job pulls in ingestion and, through its dependency, schema building.
    defaultJob(dependsOn: ezproxyFileIngestion) {}

    buildSchemas {
        liquibase(schema: EzproxySchema, dataSource: norvelorDataSource)
    }

    ezproxyFileIngestion(dependsOn: "buildSchemas") {
        runRoute {
            from (ezproxyProperties.ezproxy.directory)
                .splitByLine()
                .process(ezproxyParser)
                .process(ezproxyValidator)
                .to(ezproxyProperties.ezproxy.loadingUrl)
        }
    }
}
