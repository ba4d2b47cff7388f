package oracle.repos.services.configuration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryQueryObject;

/**
 * This class provides the basic methods and services to create
 * and delete configuration objects and to manage their members.
 * Most of the methods in this class are wrappers of the stored
 * procedures in the jr_configuration_def package. This object
 * contains the connection to the database on which this class
 * will excercise its access.
 */
public class ConfigurationService {
	/**
	 * Connection to the database through which an activity 
	 * can be started.
	 */
	private RepositoryConnection m_connection;

	/**
	 * Main routine for test with command line inputs.
	 */
	public static void main(String [] args) {
	    String [] testInstructions = { "inputs for the testing",
					   " create_configuration 'name' 'tracking' 'kind' e.g. create_configuration 'mycfgname'",
					   " remove_configuration 'irid' 'ivid'",
					   " add_member 'cfg_irid' 'cfg_ivid' 'obj_irid' 'obj_ivid",
					   " remove_member 'cfg_irid' 'cfg_ivid' 'obj_irid'",
					   " remove_all_members 'irid' 'ivid'",
					   " populate_from_spec 'ivid' 'rulespec'",
					   " listAvailableConfigurations 'orderby'",
					   " listAvailableObjects 'orderby'",
					   " listConfigMemberObjects 'irid' 'ivid'",
					   " exit"};

		RepositoryConnection repCon = null;
		ConfigurationService service = null;
		BufferedReader in = null;
		PrintStream out = null;

		try {
			in = new BufferedReader(new InputStreamReader(System.in));
			out = System.out;

			// print instructions
			for(int cmdct =0; cmdct< testInstructions.length; cmdct++) {
			    out.println(testInstructions[cmdct]);
			}
			out.println();

			// connect to the database
			out.print("connect string = ");
			// print does not end the line, so flushing makes the prompt appear before readLine
			// blocks.
			out.flush();
			String connect = in.readLine();
			repCon = new RepositoryConnection(connect,null,null);
			service = new ConfigurationService(repCon);
		} catch (Throwable t) {
			System.out.println(t.toString());
			t.printStackTrace();
			// Without a connection no command can run, so the program ends here.
			System.exit(0);
		}

		while (true) {
			try {
				// get command lines and execute them
				out.print("sql proc or func = ");
				out.flush();
				String line = in.readLine();
				// End of input ends the program, as the exit command does.
				if (line == null)
					System.exit(0);
				String command = line.trim();
				// Only the single quote is a delimiter, so a quoted argument may contain spaces,
				// and the command word is the text before the first quote. For example,
				// "create_configuration 'mycfgname'" yields "create_configuration" and
				// "mycfgname".
				StringTokenizer tokenizer = 
				    new StringTokenizer(command, "'");

				Vector words = new Vector();
				while (tokenizer.hasMoreTokens()) {
					String word = tokenizer.nextToken().trim();
					// The blanks between two quoted arguments are no argument. The word null in
					// any case becomes a Java null, so an argument can reach the procedure as a
					// SQL null.
					if (word.length() > 0)
						words.addElement(word.equalsIgnoreCase("null") ? null : word);
				}
				int ntokens = words.size();
				// A blank line gives no tokens and simply prompts again.
				if (ntokens < 1) continue;

				String[] tokens = new String[ntokens];
				words.copyInto(tokens);

				// if exit, then exit
				if (tokens[0].equalsIgnoreCase("exit"))
					System.exit(0);

				// Each command runs inside its own activity on the shared connection.
				repCon.openActivity();
				String output = testLine(service, tokens);
				if (output != null)
					out.println(output);
				repCon.closeActivity();

			} catch (Throwable t) {
				System.out.println(t.toString());
				t.printStackTrace();
			}
		}
	}
				
    
    /**
     * Executes one line of test input.
     * @param service the configuration service to test
     * @param cmdTokens array of command tokens
     * @return string output in case the returned object needs to
     *  be printed out.
     * @exception Exception
     */
    private static String testLine(ConfigurationService service, 
				   String [] cmdTokens) throws Exception 
    {
	String output = null;
	// This counts arguments only, excluding the command word. Every argument not supplied below
	// becomes null.
	int ntokens = cmdTokens.length -1;
	String procName = cmdTokens[0];

	if (procName.equalsIgnoreCase("create_configuration")) {
	    String cfgname = ntokens >= 1 ? cmdTokens[1] : null;
	    String tracking = ntokens >= 2 ? cmdTokens[2] : null;
	    String kind = ntokens >= 3 ? cmdTokens[3] : null;
	    
	    // Without a name no configuration is created and nothing is printed.
	    if (cfgname == null) return output;
	    RID rid = service.createConfiguration(cfgname, 
						  tracking, 
						  kind);
	    output = new StringBuffer().append("rid= ").append(rid).toString();
	} else if (procName.equalsIgnoreCase("remove_configuration")) {
	    String irid = ntokens >= 1 ? cmdTokens[1] : null;
	    String ivid = ntokens >= 2 ? cmdTokens[2] : null;
	    
	    service.removeConfiguration(new RID(irid,ivid));
 
	} else if (procName.equalsIgnoreCase("add_member")) {
	    String cfg_irid = ntokens >= 1 ? cmdTokens[1] : null;
	    String cfg_ivid = ntokens >= 2 ? cmdTokens[2] : null;
	    String obj_irid = ntokens >= 3 ? cmdTokens[3] : null;
	    String obj_ivid = ntokens >= 4 ? cmdTokens[4] : null;
	    
	    service.addMember(new RID(cfg_irid,cfg_ivid),
			      new RID(obj_irid,obj_ivid));

	} else if (procName.equalsIgnoreCase("remove_member")) {
	    String cfg_irid = ntokens >= 1 ? cmdTokens[1] : null;
	    String cfg_ivid = ntokens >= 2 ? cmdTokens[2] : null;
	    String obj_irid = ntokens >= 3 ? cmdTokens[3] : null;
	    String obj_ivid = "0";

	    // Only the object IRID is passed, wrapped in a GID, and recursion is always off from this
	    // test path.
	    service.removeMemberObject(new RID(cfg_irid,cfg_ivid),
				       new GID(obj_irid),
				       false);

	} else if (procName.equalsIgnoreCase("remove_all_members")) {
	    String cfg_irid = ntokens >= 1 ? cmdTokens[1] : null;
	    String cfg_ivid = ntokens >= 2 ? cmdTokens[2] : null;

	    service.removeAllMembers(new RID(cfg_irid,cfg_ivid));

	} else if (procName.equalsIgnoreCase("populate_from_spec")) {
	    String ivid = ntokens >= 1 ? cmdTokens[1] : null;
	    String spec = ntokens >= 2 ? cmdTokens[2] : null;

	    // The single argument is taken as the configuration IVID.
	    service.populateFromSpec(new GID(ivid), spec);

	} else if (procName.equalsIgnoreCase("listAvailableConfigurations")) {
	    Vector names = new Vector();
	    Vector rids = new Vector();
	    String orderby = ntokens >= 1 ? cmdTokens[1] : null;

	    service.listAvailableConfigurations(names, rids, orderby);
	    Enumeration en = names.elements();
	    Enumeration er = rids.elements();
	    while (en.hasMoreElements()) {
		// output stays null when the list is empty, so main prints nothing for an empty result.
		if (output == null)
		    output = "";
		// The names and RIDs vectors are filled one element per row in step, so walking both
		// enumerations together pairs each name with its RID. Each pair ends with CRLF.
		output = new StringBuffer().append(output).
		    append(en.nextElement()).
		    append(" ").
		    append(er.nextElement()).
		    append("\r\n").toString();
	    }
	    return output;
	} else if (procName.equalsIgnoreCase("listAvailableObjects")) {
	    Vector names = new Vector();
	    Vector rids = new Vector();
	    String orderby = ntokens >= 1 ? cmdTokens[1] : null;

	    service.listAvailableObjects(names, rids, orderby);
	    Enumeration en = names.elements();
	    Enumeration er = rids.elements();
	    while (en.hasMoreElements()) {
		if (output == null)
		    output = "";
		output = new StringBuffer().append(output).
		    append(en.nextElement()).
		    append(" ").
		    append(er.nextElement()).
		    append("\r\n").toString();
	    }
	    return output;
	} else if (procName.equalsIgnoreCase("listConfigMemberObjects")) {
	    Vector names = new Vector();
	    Vector rids = new Vector();
	    String cfg_irid = ntokens >= 1 ? cmdTokens[1] : null;
	    String cfg_ivid = ntokens >= 2 ? cmdTokens[2] : null;

	    service.listConfigMemberObjects(names, rids, 
					    new RID(cfg_irid, cfg_ivid));
	    Enumeration en = names.elements();
	    Enumeration er = rids.elements();
	    while (en.hasMoreElements()) {
		if (output == null)
		    output = "";
		output = new StringBuffer().append(output).
		    append(en.nextElement()).
		    append(" ").
		    append(er.nextElement()).
		    append("\r\n").toString();
	    }
	    return output;
	}

	return output;
    }
    
    /**
     * Constructor.
     * @param connection the connection object.
     */
    public ConfigurationService(RepositoryConnection connection){
	m_connection = connection;
    }
    
    /**
     * Utility method for creating a configuration by specifying name only.
     * @param configName the name of the new configuration.
     * @return the configuration's revision ID.
     * @exception oracle.repos.services.ReposServiceException
     */
    public RID createConfiguration(String configName)
	throws ReposServiceException
    {
	// The missing tracking, kind and description all reach the procedure as null binds.
	return createConfiguration(configName, null);
    }
    
    /**
     * Create a configuration.
     * @param configName the name of the new configuration.
     * @param tracking string indicating the tracking system.
     * @return the configuration's revision ID.
     * @exception oracle.repos.services.ReposServiceException
     */
    public RID createConfiguration(String configName, String tracking)
	throws ReposServiceException
    {
	return createConfiguration(configName, tracking, null);
    }
    
    /**
     * Create a configuration.
     * @param configName the name of the new configuration.
     * @param tracking string indicating the tracking system.
     * @param kind the kind of the configuration being created.
     * @return the configuration's revision ID.
     * @exception oracle.repos.services.ReposServiceException
     */
    public RID createConfiguration(String configName, String tracking, String kind)
	throws ReposServiceException
    {
	return createConfiguration(configName, tracking, kind, null);
    }
    
    /**
     * Create a configuration.
     * @param configName the name of the new configuration.
     * @param tracking string indicating the tracking system.
     * @param kind the kind of the configuration being created.
     * @param description configuration description.
     * @return the configuration's revision ID.
     * @exception oracle.repos.services.ReposServiceException
     */
    public RID createConfiguration(String configName, 
				   String tracking, 
				   String kind, 
				   String description)
	throws ReposServiceException
    {
	// define the query
	String sql = "jr_configuration_def.create_configuration(?,?,?,?,?,?);";
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	// Bind positions must follow the parameter order of create_configuration: name, then the two
	// outputs, then tracking, kind and description. The counter c numbers them 1 to 6, so
	// inserting a bind anywhere shifts every later position.
	cur.addInputBind(new Integer(c++), configName);
	Integer irid_key = new Integer(c++);
	// The output binds are registered with GID values so the results can be read back and cast to
	// GID once the call has run.
	cur.addOutputBind(irid_key, new GID(0));
	Integer ivid_key = new Integer(c++);
	cur.addOutputBind(ivid_key, new GID(0));
	cur.addInputBind(new Integer(c++), tracking);
	cur.addInputBind(new Integer(c++), kind);
	cur.addInputBind(new Integer(c++), description);
	cur.doDispatch(sql);
	// Output binds hold their values only after doDispatch, so these reads must stay after it and
	// before close.
	GID irid = (GID)cur.getOutputBind(irid_key);
	GID ivid = (GID)cur.getOutputBind(ivid_key);
	cur.close();

	// return the results
	return new RID(irid, ivid);
    }
    
    /**
     * Remove a configuration.
     * @param configRID the revision id of the configuration being removed.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void removeConfiguration(RID configRID)
	throws ReposServiceException
    {
	// define the query
	String sql = "jr_configuration_def.remove_configuration(?,?);";
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	// IRID then IVID matches the two parameters of remove_configuration.
	cur.addInputBind(new Integer(c++), configRID.getIRID());
	cur.addInputBind(new Integer(c++), configRID.getIVID());
	cur.doDispatch(sql);
	cur.close();

	return;
    }

    /**
     * Check if configuration can be updated and throw exception
     * if needed.
     * @param configRID the configuration revision.
     * @param objRID the object being added to configuration.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void checkConfigForUpdate(RID configRID, RID objRID)
	throws ReposServiceException
    {
	// define the query
	String sql =
	    "jr_configuration_def.check_config_for_update(?,?,?,?);";
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	// Nothing is returned, so the caller learns the outcome only from whether doDispatch throws.
	cur.addInputBind(new Integer(c++), configRID.getIRID());
	cur.addInputBind(new Integer(c++), configRID.getIVID());
	cur.addInputBind(new Integer(c++), objRID.getIRID());
	cur.addInputBind(new Integer(c++), objRID.getIVID());
	cur.doDispatch(sql);
	cur.close();

	return;
    }

    /**
     * Rename an existing configuration.
     * @param configRID the configuration revision ID.
     * @param new_name the new name for the configuration.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void rename_configuration(RID configRID, String new_name)
	throws ReposServiceException
    {
	// define the query
	String sql =
	    "jr_configuration_def.rename_configuration(?,?,?);";
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	cur.addInputBind(new Integer(c++), configRID.getIRID());
	cur.addInputBind(new Integer(c++), configRID.getIVID());
	cur.addInputBind(new Integer(c++), new_name);
	cur.doDispatch(sql);
	cur.close();

	return;
    }

    /**
     * Change the description of the configuration.
     * @param configRID the configuration revision ID.
     * @param new_desc the new description for the configuration.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void changeConfigurationDesc(RID configRID, String new_desc)
	throws ReposServiceException
    {
	// define the query
	String sql =
	    "jr_configuration_def.change_configuration_desc(?,?,?);";
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	cur.addInputBind(new Integer(c++), configRID.getIRID());
	cur.addInputBind(new Integer(c++), configRID.getIVID());
	cur.addInputBind(new Integer(c++), new_desc);
	cur.doDispatch(sql);
	cur.close();

	return;
    }

    /**
     * Add an object to a configuration object. Overloaded wrapper.
     * @param configRID	the configuration revision ID.
     * @param objectRID the object being added revision ID.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void addMember(RID configRID, RID objectRID)
	throws ReposServiceException
    {
	// Without a reference kind or recursion, ref_kind is bound as null and the call text ends in
	// false.
	addMember(configRID, objectRID, null, false);
    }

    /**
     * Add an object to a configuration object.
     * @param configRID	the configuration revision ID.
     * @param objectRID the object being added revision ID.
     * @param ref_kind the reference kind passed to the procedure.
     * @param recurse if true, recurse down the reference branch.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void addMember(RID configRID, 
			  RID objectRID, 
			  String ref_kind,
			  boolean recurse)
	throws ReposServiceException
    {
	// define the query
	String sql =
	    "jr_configuration_def.add_member(?,?,?,?,?,";
	// The flag is written into the call text as a literal rather than bound, so only the five ?
	// are bind positions. For example, recurse=true gives
	// "jr_configuration_def.add_member(?,?,?,?,?,true);".
	sql = new StringBuffer().append(sql).
	    append(recurse?"true":"false").toString();
	sql = new StringBuffer().append(sql).append(");").toString();
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	cur.addInputBind(new Integer(c++), configRID.getIRID());
	cur.addInputBind(new Integer(c++), configRID.getIVID());
	cur.addInputBind(new Integer(c++), objectRID.getIRID());
	cur.addInputBind(new Integer(c++), objectRID.getIVID());
	cur.addInputBind(new Integer(c++), ref_kind);
	cur.doDispatch(sql);
	cur.close();

	return;
    }
    
    /**
     * Remove an object from a configuration object.
     * @param configRID	the configuration revision ID.
     * @param objectIRID the IRID of the object being removed.
     * @param recurse if true recurse down the related obj branch.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void removeMemberObject(RID configRID, 
				   GID objectIRID, 
				   boolean recurse)
	throws ReposServiceException
    {
	// define the query
	String sql =
	    "jr_configuration_def.remove_member(?,?,?,";
	// As in addMember, the flag becomes a literal. Here recurse=false gives
	// "jr_configuration_def.remove_member(?,?,?,false);", leaving three bind positions.
	sql = new StringBuffer().append(sql).
	    append(recurse?"true":"false").toString();
	sql = new StringBuffer().append(sql).append(");").toString();
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	cur.addInputBind(new Integer(c++), configRID.getIRID());
	cur.addInputBind(new Integer(c++), configRID.getIVID());
	cur.addInputBind(new Integer(c++), objectIRID);
	cur.doDispatch(sql);
	cur.close();
    }
    
    /**
     * Remove all members from a configuration object.
     * @param configRID	the configuration revision ID.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void removeAllMembers(RID configRID)
	throws ReposServiceException
    {
	// define the query
	String sql =
	    "jr_configuration_def.remove_all_members(?,?);";
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	cur.addInputBind(new Integer(c++), configRID.getIRID());
	cur.addInputBind(new Integer(c++), configRID.getIVID());
	cur.doDispatch(sql);
	cur.close();
    }

    /**
     * Merge the source configuration into the target configuration.
     * @param target_ivid the target configuration IVID.
     * @param source_ivid the source configuration IVID.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void mergeConfigs(GID target_ivid, GID source_ivid)
	throws ReposServiceException
    {	
        String sql = "jr_configuration_def.MERGE_CONFIGS(?,?);";
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	// Both arguments are configuration IVIDs with the target first; swapping them merges in the
	// opposite direction.
	cur.addInputBind(new Integer(c++), target_ivid);
	cur.addInputBind(new Integer(c++), source_ivid);
	cur.doDispatch(sql);
	cur.close();
    }

    /**
     * Subtract the source configuration from the target configuration.
     * @param target_ivid the target configuration IVID.
     * @param source_ivid the source configuration IVID.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void subtractConfigs(GID target_ivid, GID source_ivid)
	throws ReposServiceException
    {	
        String sql = "jr_configuration_def.subtract_configs(?,?);";
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	// Target comes first, so the source's contents are subtracted from the target, not the
	// reverse.
	cur.addInputBind(new Integer(c++), target_ivid);
	cur.addInputBind(new Integer(c++), source_ivid);
	cur.doDispatch(sql);
	cur.close();
    }

    /**
     * Populate a configuration from a workarea.
     * @param config Configuration RID.
     * @param workarea_id the workarea from which to populate the
     * configuration.
     * @param private_cfg flag passed to the procedure.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void populateConfigFromWorkarea(RID config, 
					   GID workarea_id, 
					   boolean private_cfg)
	throws ReposServiceException
    {
	// define the query
	String sql =
	    "jr_configuration_def.populate_config_from_workarea(?,?,?,";
	// private_cfg is spliced in as a true or false literal, so only config IRID, config IVID and
	// workarea_id are bound.
	sql = new StringBuffer().append(sql).
	    append(private_cfg?"true":"false").toString();
	sql = new StringBuffer().append(sql).append(");").toString();
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	cur.addInputBind(new Integer(c++), config.getIRID());
	cur.addInputBind(new Integer(c++), config.getIVID());
	cur.addInputBind(new Integer(c++), workarea_id);
	cur.doDispatch(sql);
	cur.close();

	return;
    }

    /**
     * Subtract a workarea from a configuration.
     * @param config Configuration RID.
     * @param workarea_id the workarea to subtract from the
     * configuration.
     * @param private_cfg flag passed to the procedure.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void subtractConfigFromWorkarea(RID config, 
					   GID workarea_id, 
					   boolean private_cfg)
	throws ReposServiceException
    {
	// define the query
	String sql =
	    "jr_configuration_def.subtract_workarea_from_config(?,?,?,";
	// private_cfg is a literal in the call text, as in populateConfigFromWorkarea, and the three
	// binds follow the same order.
	sql = new StringBuffer().append(sql).
	    append(private_cfg?"true":"false").toString();
	sql = new StringBuffer().append(sql).append(");").toString();
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	cur.addInputBind(new Integer(c++), config.getIRID());
	cur.addInputBind(new Integer(c++), config.getIVID());
	cur.addInputBind(new Integer(c++), workarea_id);
	cur.doDispatch(sql);
	cur.close();

	return;
    }
    
    /**
     * Populate a configuration by interpretting a spec.
     * @param config_ivid Configuration IVID.
     * @param spec the spec to interpret.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void populateFromSpec(GID config_ivid, 
				 String spec)
	throws ReposServiceException
    {
	// define the query
	String sql =
	    "jr_configuration_def.populate_from_spec(?,?);";
	
	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	int c = 1;
	// The spec is bound as a plain string and interpreted by the procedure.
	cur.addInputBind(new Integer(c++), config_ivid);
	cur.addInputBind(new Integer(c++), spec);
	cur.doDispatch(sql);
	cur.close();

	return;
    }

    /**
     * List names/rids of objects of a particular configuration object.
     * @param vecObjectNames	vector to return names of resultant objects.
     * @param vecObjectRIDs		vector to return RIDs of resultant objects.
     * @param configRID	RID of configuration object in question.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void listConfigMemberObjects(Vector vecObjectNames, 
					Vector vecObjectRIDs, 
					RID configRID)
	throws ReposServiceException
    {
	// define the query
	String sql = "select "+
	    "a." + "name" + ", " +
	    "a." + "irid" + ", " +
	    "a." + "ivid" + " from " +
	    "i$sdd_object_versions" + " a, " +
	    "i$sdd_configuration_members" + " b where " +
	    "a." + "irid" + " = b." + "object_irid" + " and " +
	    "a." + "ivid" + " = b." + "object_ivid" + " and " +
	    "b." + "config_irid" + " = ? and " +
	    "b." + "config_ivid" + " = ?" + " order by a." + "name";

	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);

	// create the binds and execute
	cur.addBind(configRID.getIRID());
	// addBind fills the ? marks in order, so config IRID must come before config IVID.
	cur.addBind(configRID.getIVID());
	cur.doQuery(sql);

	// process the resultset
	while (cur.fetch()) {
	    // Columns follow the select list here: 1 is name, 2 is irid, 3 is ivid. Results are
	    // appended to whatever the vectors already hold, and both vectors must be non-null.
	    vecObjectNames.addElement((String)cur.getQueryData(1));
	    GID irid = (GID)cur.getQueryData(2);
	    GID ivid = (GID)cur.getQueryData(3);
	    vecObjectRIDs.addElement(new RID(irid, ivid));
	}

	cur.close();

	return;
    }

    /**
     * List names/rids of the configurations available in the repository.
     * @param vecConfigNames	vector to return names of the configurations.
     * @param vecConfigRIDs	vector to return RIDs of the configurations.
     * @param strOrderBy specify the order of the returned list, ordered by
     * name, irid or no ordering.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void listAvailableConfigurations(Vector vecConfigNames, 
					    Vector vecConfigRIDs, 
					    String strOrderBy)
	throws ReposServiceException
    {
	// define the query
	String sql = "select " +
	    "IRID, " +
	    "IVID, " +
	    "NAME from " +
	    "I$SDD_CONFIGURATIONS "; 
			    
	// Only the exact uppercase values "NAME" and "IRID" add ordering. Any other value, including
	// lowercase, leaves the rows unordered. The ORDER BY text is fixed, so strOrderBy never enters
	// the SQL.
	if (strOrderBy != null) {
	    if (strOrderBy.equals("NAME")) {
		sql = new StringBuffer().
		    append(sql).append(" order by NAME").toString();
	    } else if (strOrderBy.equals("IRID")) {
		sql = new StringBuffer().
		    append(sql).append(" order by IRID").toString();
	    }
	}

	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);
	cur.doQuery(sql);

	// process the resultset
	while (cur.fetch()) {
	    // Columns follow the select list: 1 is IRID, 2 is IVID, 3 is NAME. Both vectors gain one
	    // element per row, so equal indices describe the same configuration.
	    GID irid = (GID)cur.getQueryData(1);
	    GID ivid = (GID)cur.getQueryData(2);
	    vecConfigRIDs.addElement(new RID(irid, ivid));
	    vecConfigNames.addElement((String)cur.getQueryData(3));
	}

	cur.close();

	return;
    }

    /**
     * List names/rids of objects available in the repository.
     * @param vecObjectNames the returned vector of names
     * @param vecObjectRIDs the returned vector of RIDs.
     * @param strOrderBy order in which to return the names
     * and RIDs list.
     * @exception oracle.repos.services.ReposServiceException
     */
    public void listAvailableObjects(Vector vecObjectNames, 
				     Vector vecObjectRIDs, 
				     String strOrderBy)
	throws ReposServiceException
    {
	// define the query
	String strQuery =
	    "select "+
	    "a.IRID, "+
	    "a.IVID, "+
	    "a.NAME, "+
	    "b.TABLE_NAME from "+
	    "  I$SDD_OBJECT_VERSIONS" + " a, " +
	    "I$RM_SQL_TABLES" + " b " +
	    "where "+
	    " a.TABLE_IRID = b.IRID"+
	    " and " + "   "+
	    "b.TABLE_NAME not like 'RM%'" +
	    "and " + "   " +
	    "b.TABLE_NAME not like '"+ "SDD_CONFIGURATIONS'" + " ";

	// The query keeps only objects whose table name does not match 'RM%' or 'SDD_CONFIGURATIONS'.
	// In LIKE each _ matches any single character. Only the exact values "NAME" and "TYPE" add an
	// ORDER BY, and the caller's string never enters the SQL text.
	if (strOrderBy != null) {
	    if (strOrderBy.equals("NAME")) {
		strQuery = new StringBuffer().
		    append(strQuery).append(" order by ").append("a.NAME").toString();
	    } else if (strOrderBy.equals("TYPE")) {
		strQuery = new StringBuffer().
		    append(strQuery).append(" order by ").append("a.TABLE_IRID").toString();
	    }
	}

	// define and dispatch the query
	RepositoryQueryObject cur = new RepositoryQueryObject(m_connection);
	cur.doQuery(strQuery);

	// process the resultset
	while(cur.fetch()) {
	    int c = 1;
	    // Either vector may be null to skip collecting that half of the result. This method alone
	    // tolerates null; the other list methods call addElement unconditionally.
	    if (vecObjectRIDs != null) {
		GID irid = (GID)cur.getQueryData(c++);
		GID ivid = (GID)cur.getQueryData(c++);
		vecObjectRIDs.addElement(new RID(irid, ivid));
	    }

	    // Column 3 is read explicitly so the name and table columns stay right whether or not the
	    // RID columns were read.
	    c = 3;
	    if (vecObjectNames != null) {
		String name = (String)cur.getQueryData(c++);
		String tab = (String)cur.getQueryData(c++);
		// Each entry is the object name followed by its table name in parentheses; name "X" in
		// table "T" gives "X(T)".
		vecObjectNames.addElement(new StringBuffer().
					  append(name).append("(").
					  append(tab).append(")").toString());
	    }
	}

	cur.close();

	return;
    }
}
