/*
 * Edits one price as text. The text comes in under the "an.osintsev.flake.edite" extra, with the
 * item name as the title. OK returns the text under the same key with result code 15, and Cancel
 * returns nothing.
 */
package an.osintsev.flake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public class EditePrice extends Activity{
	
	TextView t_edite,t_info;
	private String text_edite;
	private String nametilt;
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.priceedite);	    
	    // The keyboard starts hidden until the field is touched.
	    getWindow().setSoftInputMode(
	    		WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    t_edite = findViewById(R.id.e_edite);
	    Intent intent = getIntent();
	    text_edite = intent.getStringExtra("an.osintsev.flake.edite");
	    nametilt = intent.getStringExtra("an.osintsev.flake.name_monet");
	    t_info = findViewById(R.id.textInfoEdite);
	    t_info.setText(getResources().getString(R.string.editeprice));
	    t_edite.setText(text_edite);
	    setTitle(nametilt);
	    }
		      
		    /**
		     * Handles both buttons by view id.
		     */
		    public void button_Click(View v){    
			   Intent intent = new Intent();
			    switch (v.getId()) {
			    case R.id.edite_ok:
			    	try {
			    	// Empty text skips the check and is returned as is. Other text must parse as a
			    	// float: "12.5" passes, while "12,5" throws, shows the toast and keeps the
			    	// screen open.
			    	if (!t_edite.getText().toString().equals("")) Float.parseFloat(t_edite.getText().toString());
			    	intent.putExtra("an.osintsev.flake.edite", t_edite.getText().toString());
			        // 15 is not RESULT_OK, so the caller must test for 15 itself.
			        setResult(15, intent);
			        finish(); 
			    	} catch (Throwable e){
						Toast.makeText(this, getResources().getString(R.string.msg_editeprice)+"(.)", Toast.LENGTH_LONG).show();
					};
		        	  break;
			      case R.id.edite_cancel:			        
			        // No result is set here, so the caller receives RESULT_CANCELED.
			        finish(); 
			        break;		      
			  }
			    
			  }
}
