/*
 * Evaluates schema scripts into one Liquibase change log.
 */
package norvelor.schema

import liquibase.change.*
import liquibase.change.core.*
import liquibase.changelog.*

class SchemaUtils {
    // One log collects every change set, included schemas too; changeSet is the one that
    // createBasicTable and addNotNullConstraints add to.
    def changeLog = new DatabaseChangeLog('schema'), changeSet

    def evaluate(Class schema) {
        // include recurses into the same log; each change set records the schema class name as its
        // file path.
        schema.newInstance(new Binding(schemaUtils: this, schema: { it() }, include: { evaluate(it) }, changeSet: { Map set, body ->
            changeLog.addChangeSet(changeSet = new ChangeSet(set.id, set.author, false, false, schema.name, null, set.dbms, changeLog))
            body()
        })).run()
        changeLog
    }

    // Must run inside a changeSet body, or changeSet is still null.
    def createBasicTable(table, columns) {
        changeSet.addChange(new CreateTableChange(tableName: table, columns: columns.collect { new ColumnConfig(name: it.key, type: it.value) }))
    }

    def addNotNullConstraints(table, columns) {
        columns.each { changeSet.addChange(new AddNotNullConstraintChange(tableName: table, columnName: it.key, columnDataType: it.value)) }
    }
}
