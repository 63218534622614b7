/*
 * Runs the whole job on a new database.
 */
import java.sql.*
import org.junit.*

class RunEzproxyCleanedTest {
    // The first two log lines have 14 tab fields and load; broken has one and is skipped.
    @Test
    void loadsGoodLinesIntoBuiltSchema() {
        def line = 'p1\t\t\t\t\t2026-12-01 10:00:00\t\t\t1\t1\t\t\t\t'
        // Removes the H2 file so the schema is built from nothing.
        new File('target/norvelor.mv.db').delete()
        new File('logs/t.log').with { parentFile.mkdirs(); text = "$line\n$line\nbroken" }
        new RunEzproxyCleaned().run()
        def statement = DriverManager.getConnection('jdbc:h2:./target/norvelor', 'sa', '').createStatement()
        assert statement.executeQuery('select listagg(patron_ip || source_file || line_num) from ezproxy_loading')
                .with { next(); getString(1) } == 'p1t.log1,p1t.log2'
        Assert.assertThrows(SQLException) { statement.execute('insert into ez_log_master (data_file_id, line_number) values (1, 1)') }
    }
}
