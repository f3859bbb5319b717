/*
 * Shows a fixed list of twenty account slots and lets the user pick the active one, edit a slot in
 * the settings screen, or clear, copy and paste slots from a long-press menu. The slots are stored
 * as a serialized Account array in a private file. readAccounts loads that array, importing a JSON
 * file first if one is present, then pads and repairs it and writes it back; writeAccounts stores
 * it. The active slot's index is kept in the "currentAccount" preferences and its contents are
 * copied into the PREFS_FILE preferences, after which the bound IAX2 service is asked to
 * re-register. Static helpers restore the active account, replace a slot or upload all slots as
 * JSON without this screen.
 */
package org.dradario.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.dradario.Account;
import org.dradario.R;
import org.dradario.iax2.IAX2ServiceAPI;

public class Accounts extends ListActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ServiceConnection
{
    /**
     * Preferences that hold the active account's settings; a selected slot is copied here with
     * Account.save.
     */
    final static String PREFS_FILE = "dradario_settings";
    /**
     * Name of the private file that holds the serialized Account array with all the slots.
     */
    private static final String ACCOUNT_PREFS_FILE = "IAXRPT_Accounts";
    public static final String WT_PREFS_FILE = "wt_account";
    private Boolean isSwipe;
    private CurrentAccount ca;
    /**
     * Slot being edited in the settings screen, or -1 when no edit is pending; onItemClick sets it
     * and onResume consumes it.
     */
    private int mEditItem = -1;
    /**
     * Copied account as JSON, shared by every instance of this screen in the process; an empty
     * string means nothing has been copied, so Paste does nothing.
     */
    static String clipboard = "";
    /**
     * Number of slots: readAccounts returns an array of exactly this length, dropping extra stored
     * entries and padding a shorter array with empty accounts.
     */
    private final static int MAX_ITEMS = 20;
    private boolean mikes_debug = true;
    private IAX2ServiceAPI serviceConnection = null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accounts);

        ListView lv = getListView();
        lv.setOnItemClickListener(this);
        lv.setEmptyView(findViewById(R.id.empty));
       
       	// The selected slot's index is read before refresh so the adapter can tick that row's
       	// checkbox.
       	SharedPreferences current_account = getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
       	ca = new CurrentAccount(current_account);
       
        refresh();
        // Binding is asynchronous: serviceConnection stays null until onServiceConnected runs, and
        // refreshIAX2Registration handles that case.
        this.bindService(new Intent().setClassName("org.dradario", "org.dradario.iax2.IAX2Service"), this, Context.BIND_AUTO_CREATE);

        Accounts ctx = this;
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {

			public boolean onItemLongClick(AdapterView<?> av, View v, final int selectedItem, long rowid )
			{
				final String[] items = { "Clear", "Copy", "Paste"};
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		        builder.setIcon(R.drawable.ic_tab_call);
		        builder.setTitle("Edit Account");
		        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.select_dialog_item);
		        for (int i = 0; i < items.length; i++)
		        {
		        	adapter.add(items[i]);
		        }
		        
		        builder.setAdapter(adapter, new DialogInterface.OnClickListener()
		        {
		        	public void onClick(DialogInterface dialog, int item )
		        	{        		
		        		// selectedItem is the long-pressed position, so whichever action is chosen
		        		// applies to that row's account.
		        		AccountsListAdapter adapter = (AccountsListAdapter)lv.getAdapter();
		        		Account a = adapter.getItem(selectedItem);
		        		switch( item )
		        		{
		        			case 0:	// clear
		        				a.setEmpty();
		        				writeAccounts(adapter.getAccounts());
		        				// If the cleared slot is the active one, its emptied contents are
		        				// also copied into the active preferences and the service
		        				// re-registers.
		        				if( ca.currentAccount == selectedItem)
		        				{
		        					SharedPreferences prefs = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
		        					a.save(prefs);
		        					refreshIAX2Registration();
		        				}
		        				adapter.notifyDataSetChanged();
		        				break;
		        			case 1: // copy
		        				clipboard = Account.toJson( a );
		        				break;
		        			case 2: // paste
		        				if( clipboard.length() > 0 )
		        				{
				        			Account[] accounts = adapter.getAccounts();
				        			// The adapter was built on this same array, so replacing the
				        			// element changes the row once notified; for example, copying
				        			// slot 0 and pasting onto slot 3 leaves two equal accounts.
				        			accounts[selectedItem] = Account.fromJson(clipboard);
			        				writeAccounts(adapter.getAccounts());
			        				if( ca.currentAccount == selectedItem)
			        				{
			        					accounts[selectedItem].save(getSharedPreferences(PREFS_FILE, MODE_PRIVATE));
			        					refreshIAX2Registration();
			        				}
			        				adapter.notifyDataSetChanged();		        			
		        				}
		        				break;
		        		}
		        	}
		        });
		        builder.show();
				return true;
			}
        });
    }
    
    public void onDestroy()
    {
        super.onDestroy();
        // Bound in onCreate whether or not the service has connected since.
        this.unbindService(this);
        serviceConnection = null;
    }

    public void onBackPressed()
    {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onResume()
    {
        super.onResume();
        if( mEditItem != -1 ) // We got here from editing an account -- save it
        {
            // Coming back from the settings screen, the edited values are read back from the
            // PREFS_FILE preferences and stored in the edited slot, and that slot becomes the
            // active one.
            Account a = new Account(getSharedPreferences(PREFS_FILE, MODE_PRIVATE));
            Account[] accounts = readAccounts();
            accounts[mEditItem] = a;
            writeAccounts(accounts);
            ca.setcurrentAccount(mEditItem);
            ca.save(getSharedPreferences("currentAccount", MODE_PRIVATE));
            mEditItem = -1;
        }
        refresh();
	
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // onActivityResult runs before onResume, so clearing mEditItem here makes onResume skip
        // saving a cancelled edit.
        if( resultCode == RESULT_CANCELED )
            mEditItem = -1;
    }
    
	/**
	 * Copies the active slot from the serialized file into the PREFS_FILE preferences, with the
	 * index defaulting to 0. Any failure, such as a missing file or an index outside the array, is
	 * ignored and the preferences stay as they were.
	 */
	public static void restoreCurrentAccount( Context context )
	{
        	try
        	{
        		SharedPreferences current_account = context.getSharedPreferences("currentAccount", Context.MODE_PRIVATE);       	
        		int i = current_account.getInt("currentAccount", 0);
        		String filesDir =  context.getFilesDir().getPath().toString() + "/";
        		FileInputStream accountsFile = new FileInputStream(filesDir+ACCOUNT_PREFS_FILE);
    			ObjectInputStream ois = new ObjectInputStream(accountsFile);
    			Account[] accounts = (Account[])ois.readObject();
    			ois.close();
    			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    			accounts[i].save(prefs);
        	}
        	catch(Exception e )
        	{
        	}
	}


	/**
	 * Replaces one slot by reading the whole serialized array, setting index account_no and
	 * writing the array back. Any exception, including a missing file or an out-of-range index, is
	 * ignored silently.
	 */
	public static void updateAccount( Context context, int account_no, Account a )
	{
        	try
        	{
        		String filesDir = context.getFilesDir().getPath().toString() + "/" + ACCOUNT_PREFS_FILE;
        		FileInputStream accountsFile = new FileInputStream(filesDir);
    			ObjectInputStream ois = new ObjectInputStream(accountsFile);
    			Account[] accounts = (Account[])ois.readObject();
    			ois.close();
    			accounts[account_no] = a;
    			
    			FileOutputStream fos = new FileOutputStream(filesDir);
    			ObjectOutputStream oos = new ObjectOutputStream(fos);
    			oos.writeObject(accounts);
    			oos.close();
        	}
        	catch(Exception e )
        	{
        	}
	}
	
    private Account constructEmptyAccount()
    {
        Account a = new Account();
        a.setEmpty();
        return( a );
    }

    /**
     * Overwrites the slot file with the whole array. On any failure it shows an alert, which needs
     * this activity as the dialog's context.
     */
    private void writeAccounts(Account[] accounts)
    {
    	boolean success= false;
    	FileOutputStream accountsFile = null;
    	
    	try
    	{
            Context c = getApplicationContext();
            String filesDir = c.getFilesDir().getPath().toString() + "/";
            accountsFile = new FileOutputStream(filesDir+ACCOUNT_PREFS_FILE);
			ObjectOutputStream oos = new ObjectOutputStream(accountsFile);
			oos.writeObject(accounts);
			oos.close();
			success = true;
    	}
    	catch( FileNotFoundException e )
    	{
    		e.printStackTrace();
    	}
    	catch( IOException e)
    	{
    		e.printStackTrace();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		// Closes the file also when writing failed; after a successful write it is already closed.
    		if( accountsFile != null )
    			try { accountsFile.close(); } catch( IOException e ) {}
    	}
    	
    	if( success == false )
    	{
	        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	        alertDialog.setTitle(getResources().getString(R.string.app_name));
	        alertDialog.setMessage("Account write error.  Unable to save your account information.");
	        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
	                new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which)
	            {dialog.dismiss();}
	        });
	        alertDialog.show();
    	}
    }

    /**
     * Returns the text with a newline after each line, so a file with at least one line gives a
     * non-empty string. A missing or unreadable file is logged and yields an empty string, which
     * readAccounts treats as no JSON present.
     */
    private String readFromFile( File file )
    {

        StringBuilder result=new StringBuilder();
        try {
            FileReader fr = new FileReader(file);
            BufferedReader reader = new BufferedReader(fr);
                    
            String line = reader.readLine();
            while(line !=null)
            {
                result.append(line+"\n");
                line = reader.readLine();
            }
            reader.close();
        } catch (IOException e) {
            Log.i("Accounts", "File not found. "+e.getMessage());
        }
        return(result.toString());
    }

    /**
     * A JSON file in the app's files directory is used first, then one in the public Downloads
     * directory, and the serialized file is read only when neither has content. An imported JSON
     * file is deleted after a successful parse and the result is saved to the serialized file at
     * the end, so the import happens once.
     */
    private Account[] readAccounts()
    {
        String filesDir = getApplicationContext().getFilesDir().getPath().toString() + "/";
    	Account[] ao = new Account[MAX_ITEMS];
    	boolean unreadable = false;

    	String json="";

    	try
        {
    		{
    		
    		File file = new File(getFilesDir(), "IAXRPT_Accounts.json");
    		json = readFromFile(file);
    		if (json.isEmpty())
    		{
    		file = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "IAXRPT_Accounts.json");
    		json = readFromFile(file);
    		}
    		if (!json.isEmpty())
    		{
    			final Gson gson = new Gson();
    			Account[] a = gson.fromJson(json, Account[].class);
    			// A null parse result leaves every slot to be filled with an empty account by the
    			// loop below.
    			if (a != null)
    				System.arraycopy(a,0, ao, 0, Math.min(a.length, MAX_ITEMS));
    			for (int i = 0; i < MAX_ITEMS; i++)
    				if (ao[i] == null)
    					ao[i] = constructEmptyAccount();
    			file.delete();
    		}
    		else
    		{
            FileInputStream accountsFile = new FileInputStream(filesDir+ACCOUNT_PREFS_FILE);
            ObjectInputStream ois = new ObjectInputStream(accountsFile);
            Account[] a = (Account[])ois.readObject();
            System.arraycopy(a,0, ao, 0, Math.min(a.length, MAX_ITEMS) );
            ois.close();
    		}
    		}

        }
        catch( FileNotFoundException e )
        {
        	// With no serialized file yet, every slot starts empty and the file is created; the
        	// demo account is then added by the repair pass and written again.
        	for( int i = 0; i < MAX_ITEMS; i++)
		        	ao[i] = constructEmptyAccount();
        	writeAccounts(ao);
        }
        catch( IOException e)
        {
        	e.printStackTrace();
        	// A read or parse failure marks the data unreadable so the final write is skipped; any
        	// slots still null are filled with empty accounts below.
        	unreadable = true;
        }
        catch(ClassNotFoundException e)
        {
        	e.printStackTrace();
        	unreadable = true;
        }
        catch( Exception e )
        {
        	e.printStackTrace();
        	unreadable = true;
        }

		// The repair pass fills null slots, lowers a demo account's transmit level from 100 to 70,
		// sets each "EMPTY" slot to 70 and keeps the last such slot. Example: with slots 2 and 5
		// "EMPTY" and no demo host anywhere, slot 5 becomes the demo account.
		boolean hasDemo = false;
		int demoSlot = -1;
		for( int i = 0; i< ao.length; i++)
		{
			if(ao[i] == null )
			{
				ao[i] = constructEmptyAccount();
			}
			if( ao[i].getHost().contentEquals("demo.dradario.org"))
			{
				hasDemo = true;
				if( ao[i].getTransmitLevel()== 100)
				{
					ao[i].setTransmitLevel(70);
				}
			}
			else
			{
				if( ao[i].getHost().contentEquals("EMPTY"))
				{
					ao[i].setTransmitLevel(70);
					demoSlot = i; // remember the last empty slot in case we need to put the demo server account
				}
			}
			
		}
		if( !hasDemo && demoSlot != -1 ) // Need to insert the DS account
		{
			ao[demoSlot] = new Account();
			ao[demoSlot].setDemo();
		}
		if( !unreadable ) // keep a file that could not be read rather than overwrite it with empty slots
			writeAccounts(ao);
		return( ao );
    }
	
    private void refresh()
    {
        Account[] accounts = readAccounts();

        ListView lv = getListView();
        lv.setAdapter(new AccountsListAdapter(accounts));
    }

    /**
     * Adapter over the slot array; getAccounts returns that same array, which the long-press
     * actions change in place before writing it.
     */
    class AccountsListAdapter extends ArrayAdapter<Account>
    {
        private Account[] _accounts;
        
        AccountsListAdapter(Account[] accounts)
        {
            super(Accounts.this, R.layout.accountsrow, accounts);
            _accounts = accounts;
        }
        
        public Account[] getAccounts()
        {
        	return( _accounts );
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Account account = getItem(position);

            // A new row is inflated on every call and convertView is not reused, so a row's
            // checkbox state comes only from the code below.
            View row = getLayoutInflater().inflate(R.layout.accountsrow, null);
            if (row != null)
            {
                CheckBox cb = row.findViewById(R.id.current_selection);
                cb.setOnClickListener(Accounts.this);
                // The position tag tells onClick which slot's checkbox was pressed.
                cb.setTag(Integer.valueOf(position));
                Account.Protocol p = account.getProtocol();
                TextView tv = row.findViewById(R.id.protocol);
                tv.setText(p.toString());

				// A slot with an empty host shows a prompt instead of details, and its checkbox is
				// never ticked.
				if (account.getHost().length() > 0)
				{
					String host = account.getHost();
					// USRP rows show the call name and number; rows for other protocols show the
					// node number after the host, followed by the user name.
					if (p == Account.Protocol.USRP)
					{
						tv = row.findViewById(R.id.host);
						tv.setText(host);
						if (account.getCallName().length() > 0)
						{
							tv = row.findViewById(R.id.username);
							tv.setText(account.getCallName() + " : " + account.getCallNo());
						}
					}
					else
					{
						if (account.getNodeNo().length() > 0)
							host += ", Node: " + account.getNodeNo();

						tv = row.findViewById(R.id.host);
						tv.setText(host);
						tv = row.findViewById(R.id.username);
						tv.setText(account.getUserName());
					}
					if (position == ca.getcurrentAccount())
					{
						CheckBox ck = row.findViewById(R.id.current_selection);
						ck.setChecked(true);
					}
				}
				else
                {
                    tv = row.findViewById(R.id.host);
                    tv.setText("No Account defined");
                    tv = row.findViewById(R.id.username);
                    tv.setText("Press me");
               }
            }
            else
                row = super.getView(position, convertView, parent);

            return row;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Remembers which slot is being edited so onResume can store the result; the account goes
        // to the settings screen with request code 1.
        mEditItem = position;
        Account account = (Account) parent.getItemAtPosition(position);
        Intent preference = new Intent(this, org.dradario.ui.Settings.class);
        preference.putExtra("account", account);
        startActivityForResult(preference, 1);
    }
    
    @Override
    public void onClick(View v)
    {
        Integer i = (Integer)v.getTag();
        // The slots are read from the file, not from the adapter, so the selection uses the stored
        // data.
        Account[] accounts = readAccounts();

        Account a = accounts[i.intValue()];
        
	    SharedPreferences prefs = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
	    // Copies the chosen slot into the active preferences, records it as current, asks the
	    // service to re-register, then rebuilds the list so only this row is ticked.
	    a.save(prefs);
	    ca.setcurrentAccount( i);
	    ca.save(getSharedPreferences("currentAccount", MODE_PRIVATE));
	    refreshIAX2Registration();
        
        refresh();
    }

    //
    // Asks the IAX2 service to re-register; if the service is not
    // bound yet, binds to it instead.
    //
    public void refreshIAX2Registration()
    {
        if (serviceConnection == null)
        {
            Log.e("dradario", "Connection to IAX2Service not present when saving config.");
            // Only the binding is made here; onServiceConnected stores the interface for later
            // calls.
            this.bindService(new Intent().setClassName("org.dradario", "org.dradario.iax2.IAX2Service"), this, Context.BIND_AUTO_CREATE);
        }
        else
        {
            try
            {
                serviceConnection.refreshIAX2Registration();
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void onServiceConnected(ComponentName className, IBinder service)
    {
        // Wraps the binder in the IAX2ServiceAPI interface that refreshIAX2Registration calls.
        serviceConnection = IAX2ServiceAPI.Stub.asInterface(service);
    }

    public void onServiceDisconnected(ComponentName className)
    {
        serviceConnection = null;
    }
	
	/**
	 * Sends the JSON text as a POST body and returns the response body with its line breaks
	 * removed. Any exception leaves content empty, so the caller gets an empty string. The call
	 * blocks, so it has to run off the main thread, as the other overload does.
	 */
	public static String postAccounts( String urlString, String accounts)
	{
		String content = "";
	    StringBuffer sb = new StringBuffer("");
	    HttpURLConnection conn = null;
	    
		try
		{
		    URL url = new URL(urlString);
	        
	        conn = (HttpURLConnection) url.openConnection();
	        conn.setDoInput(true);
	        conn.setDoOutput(true);
	        conn.setUseCaches(false);
	        conn.setRequestMethod("POST");
	        conn.setRequestProperty( "Content-type", "application/json");
	        conn.setAllowUserInteraction(false);
	
	        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
	
	        wr.write(accounts);
	        wr.flush();
	        wr.close();
	        
	        String line = conn.getResponseMessage();

	        InputStream is = conn.getInputStream();
	        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
	
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        
	        content = sb.toString();            
		}
		catch(Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( conn != null )
				conn.disconnect();
		}
        return( content );
	}

	/**
	 * Uploads every stored slot as a JSON array on a new thread, because Android rejects network
	 * calls on the main thread. The server's response is discarded and failures are only logged.
	 */
	public static void postAccounts( final Context context, final String urlString )
	{
		Runnable r = new Runnable()
		{
			
			@Override
			public void run()
			{
		    	try
		    	{        		
		    		String filesDir = context.getFilesDir().getPath().toString() + "/";
		    		FileInputStream accountsFile = new FileInputStream(filesDir+ACCOUNT_PREFS_FILE);
					ObjectInputStream ois = new ObjectInputStream(accountsFile);
					Account[] accounts = (Account[])ois.readObject();
					ois.close();
					final Gson gson = new Gson();
					final String json = gson.toJson(accounts);
					postAccounts( urlString, json);
		    	}
		    	catch(Exception e )
		    	{
		    		e.printStackTrace();
		    	}
			}
		};
		
		new Thread(r).start();
	}

}
