/*
 * Runs SELECT queries over JDBC against MySQL servers and returns the values as plain arrays. The
 * servers are a database configured in podCore.prefs, the public Ensembl core databases on two
 * servers, and a GO database named go_latest on the server in the goServer preference. Each public
 * method opens its own connection, builds one "SELECT columns FROM table" string, copies the
 * result set into an ArrayList, converts that list to the returned array and closes the connection
 * in a finally block through close. The only shared state is the set of connection strings, fixed
 * when the instance is built. On an SQLException the message is printed and shown in a
 * NotificationFrame, and the caller gets the array as it then stood, which is empty unless the
 * copy had finished. querySQL_E names its database from the organism and annotation preferences
 * joined by "_core_", the same two pieces that queryEnsemblOrg and queryEnsemblAnnot cut out of
 * schema names.
 */
package Callelix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

public class querySQL{
    
        /**
         * Both URLs point at information_schema with the anonymous user, so the schema-listing
         * methods can read schema names. The server preference is read when the instance is
         * created, so a later change to it reaches only new instances.
         */
        String ensemblA = "jdbc:mysql://"+podCore.prefs.get("ensemblServer","ensembldb.ensembl.org:5306")+"/information_schema?user=anonymous";
        String ebiA     = "jdbc:mysql://"+podCore.prefs.get("ebiServer","mysql.ebi.ac.uk:4157")+"/information_schema?user=anonymous";
        /**
         * Used only together with connectionUrl, by the methods that query the configured
         * database; the Ensembl and GO methods carry any user inside the URL instead.
         */
        String userName = podCore.prefs.get("userN","");
        String password = podCore.prefs.get("pwd","");
        /**
         * Loaded by Class.forName before each connection so DriverManager can find it; without the
         * MySQL driver on the classpath a method ends in the ClassNotFoundException branch, which
         * only prints and returns the empty array.
         */
        String driver   = "com.mysql.jdbc.Driver";
        /**
         * Built as server:port/database from three preferences; querySQL, querySQLold and the
         * single-column overloads all connect here with userName and password.
         */
        String connectionUrl = "jdbc:mysql://"+podCore.prefs.get("server","")+":"+podCore.prefs.get("port","")+"/"+podCore.prefs.get("database","");

        
        /**
         * Returns one row per result row and one column per entry of exp, but fetches each column
         * with its own "SELECT column FROM table" query. exp needs at least one entry, because the
         * row count is divided by exp.length.
         */
        public Object[][] querySQL(String[] exp, String expTable){
            System.out.println("Connecting to: "+connectionUrl);
    
            Object[][] tmpObj = new Object[0][];
            ArrayList<Object> tmpAL = new ArrayList<Object>();
            Connection con = null;
            try {
                Class.forName(driver);
                con = DriverManager.getConnection(connectionUrl, userName, password);
                Statement stmt = null;
                ResultSet rs = null;
                
                //new statement for each field
                for (int j=0; j<exp.length; j++){
                    // Each column is selected on its own, so row i of the result joins the i-th
                    // value of every separate query, matching rows by position alone.
                    String SQL = "SELECT "+exp[j]+" FROM "+expTable;
                    System.out.println(SQL);
                    stmt = con.createStatement();
                    rs = stmt.executeQuery(SQL);
                    
                    while (rs.next()) {
                        // Values go into tmpAL column after column: all of exp[0] first, then all
                        // of exp[1], and so on.
                        tmpAL.add(rs.getObject(exp[j]));
                    }
                }
                // The row count is the list size over the column count. Worked case: exp {a, b}
                // over three rows gives tmpAL a1 a2 a3 b1 b2 b3, six entries and so three rows;
                // the loops walk k down each column, giving tmpObj[0] = {a1, b1}, tmpObj[1] = {a2,
                // b2} and tmpObj[2] = {a3, b3}.
                tmpObj = new Object[tmpAL.size()/exp.length][exp.length];
                int k=0;
                for (int j=0; j<exp.length; j++){
                    for (int i=0; i<tmpAL.size()/exp.length; i++){
                        tmpObj[i][j] = tmpAL.get(k);
                        k++;
                    }
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            // Holds zero rows when the connection or any query fails before the table is built.
            return tmpObj;
        }
        
        /**
         * Reads rows from an Ensembl core database and returns one row per result row, with one
         * column per entry of exp. It tries the Ensembl server first and the EBI server second.
         */
        public Object[][] querySQL_E(String[] exp, String expTable, boolean genome){
    
            Object[][] tmpObj = new Object[0][];
            ArrayList<Object> tmpAL = new ArrayList<Object>();
            Connection con=null ;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Statement stmt=null ;
                String connectionUrl="";
                
                try {
                    // The database name is organism + "_core_" + annotation from the preferences
                    // and the user is anonymous, so userName and password play no part here. A
                    // failure is only printed and leaves con null, which is what sends the method
                    // on to the second server.
                    connectionUrl = "jdbc:mysql://"+podCore.prefs.get("ensemblServer","ensembldb.ensembl.org:5306")+"/"+podCore.prefs.get("organism","")+"_core_"+podCore.prefs.get("annotation","")+"?user=anonymous";
                    con = DriverManager.getConnection(connectionUrl);
                    stmt = con.createStatement();
                } catch (SQLException e) {
                    System.out.println (e.toString());
                }

                // The second server is asked only where the first did not connect.
                if (con==null) try {
                    connectionUrl = "jdbc:mysql://"+podCore.prefs.get("ebiServer","mysql.ebi.ac.uk:4157")+"/"+podCore.prefs.get("organism","")+"_core_"+podCore.prefs.get("annotation","")+"?user=anonymous";
                    con = DriverManager.getConnection(connectionUrl);
                    stmt = con.createStatement();
                } catch (SQLException e) {
                    System.out.println (e.toString());
                }
                
                // Both servers failed, so the user is told and the empty array is returned at
                // once. The finally block still runs close, which skips a null connection, but the
                // "Genes loaded" line is not printed.
                if (con==null){
                    new NotificationFrame("sql_Failed to connect to_Failed to connect to Ensembl database. Check your firewall settings. For more detailed error report, run Callelix from command line.");
                    return tmpObj;
                }

                System.out.println("Connected to: "+connectionUrl);
                ResultSet rs = null;
                // Column names are joined with ", " into one select list, so {a, b, c} becomes "a,
                // b, c"; exp[0] requires at least one entry.
                String sTemp = exp[0];
                if (exp.length>1){
                    for (int m=1;m<exp.length;m++){
                        sTemp = sTemp+", "+exp[m];
                    }
                }
                String SQL = "SELECT "+sTemp+" FROM "+expTable;
                System.out.println(SQL);
                rs = stmt.executeQuery(SQL);
                
                ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
                // Unlike querySQL, one query serves all columns, so each row is read whole and the
                // values of a row always come from the same result row.
                while (rs.next()) {
                    ArrayList<Object> row = new ArrayList<Object>();
                    for (int j=0; j<exp.length; j++){
                        row.add(rs.getObject(exp[j]));
                    }
                    // Without genome, a row repeated whole is kept once.
                    if (genome|!rows.contains(row)){
                        // contains compares the lists element by element with equals and so scans
                        // every kept row. A kept row is also flattened onto tmpAL, which is what
                        // the table is built from.
                        rows.add(row);
                        tmpAL.addAll(row);
                    }
                }
                // tmpAL is row-major here, so the fill goes row by row. Worked case: rows (x, 1),
                // (y, 2), (x, 1) with genome false keep two rows, tmpAL is x 1 y 2, and tmpObj
                // becomes {{x, 1}, {y, 2}}; with genome true all three rows stay.
                tmpObj = new Object[tmpAL.size()/exp.length][exp.length];
                int k=0;
                for (int i=0; i<tmpAL.size()/exp.length; i++){
                    for (int j=0; j<exp.length; j++){
                        tmpObj[i][j] = tmpAL.get(k);
                        k++;
                    }
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            // Prints the number of rows returned, which is zero after an SQL error.
            System.out.println("Genes loaded: "+tmpObj.length);
            return tmpObj;
        }
        
        /**
         * Gives the same column-by-column table as querySQL but uses a single select list. It runs
         * that full query once per column, each pass reading only column exp[j] and printing every
         * value read.
         */
        public Object[][] querySQLold(String[] exp, String expTable){
    
            Object[][] tmpObj = new Object[0][];
            ArrayList<Object> tmpAL = new ArrayList<Object>();
            Connection con = null;
            try {
                Class.forName(driver);
                con = DriverManager.getConnection(connectionUrl, userName, password);
                Statement stmt = null;
                ResultSet rs = null;
                String sTemp = exp[0];
                if (exp.length>1){
                    for (int m=1;m<exp.length;m++){
                        sTemp = sTemp+", "+exp[m];
                    }
                }
                String SQL = "SELECT "+sTemp+" FROM "+expTable;
                System.out.println(SQL);
                stmt = con.createStatement();
                
                // l counts values across all passes, so tmpAL.get(l) is always the value just
                // added.
                int l=0;
                for (int j=0; j<exp.length; j++){
                    rs = stmt.executeQuery(SQL);
                    while (rs.next()) {
                        tmpAL.add(rs.getObject(exp[j]));
                        System.out.println(tmpAL.get(l));
                        l++;
                    }
                }
                // The layout is the same as in querySQL: tmpAL holds all of one column before the
                // next, and the column-major fill puts the j-th block of values into column j.
                tmpObj = new Object[tmpAL.size()/exp.length][exp.length];
                int k=0;
                for (int j=0; j<exp.length; j++){
                    for (int i=0; i<tmpAL.size()/exp.length; i++){
                        tmpObj[i][j] = tmpAL.get(k);
                        k++;
                    }
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            return tmpObj;
        }
        
        /**
         * Returns one column as a flat array, reading each value with getObject, so an SQL NULL
         * stays null.
         */
        public Object[] querySQL(String exp, String expTable){
            
            Object[] tmpObj = new Object[0];
            ArrayList<Object> tmpAL = new ArrayList<Object>();
            Connection con = null;
            try {
                Class.forName(driver);
                con = DriverManager.getConnection(connectionUrl, userName, password);
                Statement stmt = null;
                ResultSet rs = null;
                String SQL = "SELECT "+exp+" FROM "+expTable;
                System.out.println(SQL);
                stmt = con.createStatement();
                rs = stmt.executeQuery(SQL);
                while (rs.next()) {
                    tmpAL.add(rs.getObject(exp));
                }
                tmpObj = new Object[tmpAL.size()];
                for (int j=0; j<tmpAL.size(); j++){
                    tmpObj[j] = tmpAL.get(j);
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            return tmpObj;
        }
        
        /**
         * String overload, chosen by passing any String as primitiveType; values come from
         * getString, and an SQL NULL arrives as null.
         */
        public String[] querySQL(String exp, String expTable, String primitiveType){
    
            String[] tmpObj = new String[0];
            ArrayList<String> tmpAL = new ArrayList<String>();
            Connection con = null;
            try {
                Class.forName(driver);
                con = DriverManager.getConnection(connectionUrl, userName, password);
                Statement stmt = null;
                ResultSet rs = null;
                String SQL = "SELECT "+exp+" FROM "+expTable;
                System.out.println(SQL);
                stmt = con.createStatement();
                rs = stmt.executeQuery(SQL);
                while (rs.next()) {
                    tmpAL.add(rs.getString(exp));
                }
                tmpObj = new String[tmpAL.size()];
                for (int j=0; j<tmpAL.size(); j++){
                    tmpObj[j] = tmpAL.get(j);
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            return tmpObj;
        }
    
        /**
         * int overload, chosen by the type of primitiveType. getInt turns an SQL NULL into 0, so a
         * null and a real zero look alike in the result.
         */
        public int[] querySQL(String exp, String expTable, int primitiveType){
    
            int[] tmpObj = new int[0];
            ArrayList<Integer> tmpAL = new ArrayList<Integer>();
            Connection con = null;
            try {
                Class.forName(driver);
                con = DriverManager.getConnection(connectionUrl, userName, password);
                Statement stmt = null;
                ResultSet rs = null;
                String SQL = "SELECT "+exp+" FROM "+expTable;
                System.out.println(SQL);
                stmt = con.createStatement();
                rs = stmt.executeQuery(SQL);
                while (rs.next()) {
                    tmpAL.add(rs.getInt(exp));
                }
                tmpObj = new int[tmpAL.size()];
                for (int j=0; j<tmpAL.size(); j++){
                    tmpObj[j] = tmpAL.get(j);
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            return tmpObj;
        }
    
        /**
         * long overload; getLong likewise reads an SQL NULL as 0.
         */
        public long[] querySQL(String exp, String expTable, long primitiveType){
    
            long[] tmpObj = new long[0];
            ArrayList<Long> tmpAL = new ArrayList<Long>();
            Connection con = null;
            try {
                Class.forName(driver);
                con = DriverManager.getConnection(connectionUrl, userName, password);
                Statement stmt = null;
                ResultSet rs = null;
                String SQL = "SELECT "+exp+" FROM "+expTable;
                System.out.println(SQL);
                stmt = con.createStatement();
                rs = stmt.executeQuery(SQL);
                while (rs.next()) {
                    tmpAL.add(rs.getLong(exp));
                }
                tmpObj = new long[tmpAL.size()];
                for (int j=0; j<tmpAL.size(); j++){
                    tmpObj[j] = tmpAL.get(j);
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            return tmpObj;
        }
        
        /**
         * double overload; getDouble reads an SQL NULL as 0.0.
         */
        public double[] querySQL(String exp, String expTable, double primitiveType){
            
            double[] tmpObj = new double[0];
            ArrayList<Double> tmpAL = new ArrayList<Double>();
            Connection con = null;
            try {
                Class.forName(driver);
                con = DriverManager.getConnection(connectionUrl, userName, password);
                Statement stmt = null;
                ResultSet rs = null;
                String SQL = "SELECT "+exp+" FROM "+expTable;
                System.out.println(SQL);
                stmt = con.createStatement();
                rs = stmt.executeQuery(SQL);
                while (rs.next()) {
                    tmpAL.add(rs.getDouble(exp));
                }
                tmpObj = new double[tmpAL.size()];
                for (int j=0; j<tmpAL.size(); j++){
                    tmpObj[j] = tmpAL.get(j);
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            return tmpObj;
        }
        
        //Queries public Ensembl databases for available organisms
        public String[] queryEnsemblOrg(){
            // Organism names come from schema names matching LIKE '%_core_%' on both servers. In
            // LIKE an unescaped underscore matches any single character.
            String[] tmpObj = new String[0];
            ArrayList<String> tmpAL = new ArrayList<String>();
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                String connectionUrl = ensemblA;
                con = DriverManager.getConnection(connectionUrl);
                Statement stmt = null;
                ResultSet rs = null;
                stmt = con.createStatement();
                String SQL = "SELECT * FROM schemata WHERE schema_name LIKE '%_core_%'";
                rs = stmt.executeQuery(SQL);
                while (rs.next()) {
                    String tmp = rs.getString("SCHEMA_NAME");
                    // Example: "mus_musculus_core_x" splits into mus, musculus, core and x, and
                    // "mus_musculus" is added unless the list already holds it, so the many core
                    // schemas of one organism collapse into one entry.
                    if (!tmpAL.contains(tmp.split("_")[0]+"_"+tmp.split("_")[1])){tmpAL.add(tmp.split("_")[0]+"_"+tmp.split("_")[1]);}
                }
                
                connectionUrl = ebiA;
                // The first connection is closed here because con is about to be replaced; the
                // finally block closes only the second one.
                con.close();
                con = DriverManager.getConnection(connectionUrl);
                stmt = con.createStatement();
                rs = stmt.executeQuery(SQL);
                while (rs.next()) {
                    String tmp = rs.getString("SCHEMA_NAME");
                    if (!tmpAL.contains(tmp.split("_")[0]+"_"+tmp.split("_")[1])){tmpAL.add(tmp.split("_")[0]+"_"+tmp.split("_")[1]);}
                }
                
                // The array is filled only after both servers have answered, so a failure on the
                // EBI server returns an empty array even though the Ensembl names were read.
                tmpObj = new String[tmpAL.size()];
                for (int j=0; j<tmpAL.size(); j++){
                    tmpObj[j] = tmpAL.get(j);
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            // Sorts in String natural order, which is case-sensitive; this runs after the finally
            // block, on the empty array too.
            Arrays.sort(tmpObj);
            return tmpObj;
        }
        
        //Queries public Ensembl databases for available annotations for given organism
        public String[] queryEnsemblAnnot(String org){
            // Collects the annotation part of matching core schema names, asking the Ensembl
            // server first and then the EBI server.
            String[] tmpObj = new String[0];
            ArrayList<String> tmpAL = new ArrayList<String>();
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                String SQL = "SELECT * FROM schemata WHERE schema_name LIKE ?";
                // In Java "\\_" puts a backslash before each underscore, so "_core_" is matched
                // literally in the LIKE pattern. Underscores inside org still match any single
                // character, and the leading % lets any text come before org. setString binds the
                // pattern as a value rather than as part of the query text.
                String pattern = "%" + org + "\\_core\\_%";
                String connectionUrl = ensemblA;
                con = DriverManager.getConnection(connectionUrl);
                PreparedStatement stmt = null;
                ResultSet rs = null;
                System.out.println(SQL);
                stmt = con.prepareStatement(SQL);
                stmt.setString(1, pattern);
                rs = stmt.executeQuery();
                while (rs.next()) {
                    String tmp = rs.getString("SCHEMA_NAME");
                    System.out.println(tmp);
                    // Keeps the text after "_core_", so "mus_musculus_core_x" gives "x". Names
                    // from the first server are added without a duplicate check; only the EBI
                    // results are checked against the list.
                    tmpAL.add(tmp.split("_core_")[1]);
                }
                
                connectionUrl = ebiA;
                con.close();
                con = DriverManager.getConnection(connectionUrl);
                stmt = con.prepareStatement(SQL);
                stmt.setString(1, pattern);
                rs = stmt.executeQuery();
                while (rs.next()) {
                    String tmp = rs.getString("SCHEMA_NAME");
                    System.out.println(tmp);
                    if (!tmpAL.contains(tmp.split("_core_")[1])){tmpAL.add(tmp.split("_core_")[1]);}
                }
                // As in queryEnsemblOrg, the array is built only once both servers have answered,
                // so any SQL error returns an empty array.
                tmpObj = new String[tmpAL.size()];
                for (int j=0; j<tmpAL.size(); j++){
                    tmpObj[j] = tmpAL.get(j);
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            // Sorts and prints the names one per line, after the finally block.
            Arrays.sort(tmpObj);
            for(int i=0;i<tmpObj.length;i++){
                System.out.println(tmpObj[i]);
            }
            return tmpObj;
        }
        
        /**
         * Reads column q of table tab from the GO database and returns every value with duplicates
         * kept, sorted in String order and printed.
         */
        public String[] queryGOgene(String q, String tab){
            String[] tmpObj = new String[0];
            ArrayList<String> tmpAL = new ArrayList<String>();
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                String connectionUrl="jdbc:mysql://"+podCore.prefs.get("goServer","mysql.ebi.ac.uk:4085")+"/go_latest?user=go_select&password=amigo";
                con = DriverManager.getConnection(connectionUrl);
                Statement stmt = null;
                ResultSet rs = null;
                stmt = con.createStatement();
                String SQL = "SELECT "+q+" FROM "+tab;
                rs = stmt.executeQuery(SQL);
                while (rs.next()) {
                        tmpAL.add(rs.getString(q));
                }
                tmpObj = new String[tmpAL.size()];
                for (int j=0; j<tmpAL.size(); j++){
                    tmpObj[j] = tmpAL.get(j);
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            Arrays.sort(tmpObj);
            for(int i=0;i<tmpObj.length;i++){
                System.out.println(tmpObj[i]);
            }
            return tmpObj;
        }
        /**
         * Runs the same query as queryGOgene but keeps only the first occurrence of each value,
         * returning them unsorted in the order the server sent them.
         */
        public String[] queryGO(String q, String tab){
            String[] tmpObj = new String[0];
            ArrayList<String> tmpAL = new ArrayList<String>();
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                String connectionUrl="jdbc:mysql://"+podCore.prefs.get("goServer","mysql.ebi.ac.uk:4085")+"/go_latest?user=go_select&password=amigo";
                con = DriverManager.getConnection(connectionUrl);
                Statement stmt = null;
                ResultSet rs = null;
                stmt = con.createStatement();
                String SQL = "SELECT "+q+" FROM "+tab;
                rs = stmt.executeQuery(SQL);
                while (rs.next()) {
                    String tmp = rs.getString(q);
                    // contains scans the whole list, so the cost of each row grows with the number
                    // of distinct values seen so far.
                    if(!tmpAL.contains(tmp)){
                        tmpAL.add(tmp);
                    }
                }
                tmpObj = new String[tmpAL.size()];
                for (int j=0; j<tmpAL.size(); j++){
                    tmpObj[j] = tmpAL.get(j);
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            return tmpObj;
        }
        
        /**
         * Reads several columns in one query and returns them column-first, so tmpObj[j] is the
         * whole column qs[j]; this is the reverse of the row-first layout of querySQL_E.
         */
        public String[][] queryGO(String[] qs, String tab){
            String[][] tmpObj = new String[0][];
            ArrayList<String> tmpAL = new ArrayList<String>();
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                String connectionUrl="jdbc:mysql://"+podCore.prefs.get("goServer","mysql.ebi.ac.uk:4085")+"/go_latest?user=go_select&password=amigo";
                con = DriverManager.getConnection(connectionUrl);
                Statement stmt = null;
                ResultSet rs = null;
                stmt = con.createStatement();
                String q = qs[0];
                String tmp="";
                for (int i=1;i<qs.length;i++){
                    q=q+", "+qs[i];
                }
                String SQL = "SELECT "+q+" FROM "+tab;
                rs = stmt.executeQuery(SQL);
                // Each row adds its values in qs order, so tmpAL is row-major: qs {a, b} over rows
                // (a1, b1) and (a2, b2) gives a1 b1 a2 b2.
                while (rs.next()) {
                    for (String q1 : qs){
                        tmp=rs.getString(q1);
                        tmpAL.add(tmp);
                    }
                }
                int k=0;
                // The array is qs.length by the row count and is filled transposed, so the example
                // above ends as tmpObj[0] = {a1, a2} and tmpObj[1] = {b1, b2}. qs needs at least
                // one entry, both for qs[0] and for the division.
                tmpObj=new String[qs.length][tmpAL.size()/qs.length];
                for (int i=0; i<tmpAL.size()/qs.length; i++){
                    for (int j=0; j<qs.length; j++){
                        tmpObj[j][i] = tmpAL.get(k);
                        k++;
                    }
                }
            }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); new NotificationFrame("sql_"+e.toString()); }
            catch (ClassNotFoundException cE) { System.out.println ("Class Not Found Exception: "+ cE.toString()); }
            finally { close(con); }
            // After a failure the outer array has length zero, so no column can be indexed.
            return tmpObj;
        }
        
        //Closes the connection, and with it its statements and result sets
        private void close(Connection con){
            // A null con, left by a failed getConnection, is skipped. An error while closing is
            // only printed, so it never replaces the calling method's return value.
            try { if (con!=null) con.close(); }
            catch (SQLException e) { System.out.println ("SQL Exception: "+ e.toString()); }
        }
        
    }
