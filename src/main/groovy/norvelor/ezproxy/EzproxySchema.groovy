/*
 * Defines a database schema that pulls in BaseSchema, then adds one change set, limited to MySql
 * and h2, which creates a staging table of raw proxy-log fields and a master table of numeric
 * references.
 */
package norvelor.ezproxy

import norvelor.schema.BaseSchema

// These are assigned without def, so they go into the script binding, where the methods below can
// read them; def locals would not be visible there.
v32 = "VARCHAR(32)"
v2000 = "VARCHAR(2000)"
bun = "BIGINT UNSIGNED"

schema {
    include BaseSchema
    changeSet(id: "ezproxy_base", author: "norvelor", dbms: "MySql,h2") {
        constructLoadingTable()
        constructMasterTable()
    }
}

def constructLoadingTable() {
    def tableName = "ezproxy_loading"
    def columns = [
            patron_ip: v32,
            city: v32,
            state: v32,
            country: v32,
            patron_id: v32,
            proxy_time: "DATETIME",
            http_method: "VARCHAR(12)",
            url: v2000,
            response_code: "INT",
            response_size: "INT",
            ref_url: v2000,
            agent: "TEXT",
            cookies: "TEXT",
            source_file: v32,
            line_num: "INT",
            ezproxy_id: v32
    ]

    schemaUtils.createBasicTable(tableName, columns)
    // Every loading row must carry the source_file and line_num it came from.
    schemaUtils.addNotNullConstraints(tableName, [source_file: v32, line_num: "INT"])
}

def constructMasterTable() {
    def tableName = "ez_log_master"
    def columns = [
            data_file_id: bun,
            line_number: "INT",
            ip_address_id: bun,
            resource_id: bun,
            proxy_time: "DATETIME",
    ]

    schemaUtils.createBasicTable(tableName, columns)
    // Master rows need a data file, line number and time.
    schemaUtils.addNotNullConstraints(tableName, [data_file_id: bun, line_number: "INT", proxy_time: "DATETIME"])
}
