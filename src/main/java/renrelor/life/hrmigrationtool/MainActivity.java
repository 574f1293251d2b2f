/*
 * Exports measurement records from one of two other apps' content providers into a CSV file on
 * external storage, and offers ways to open or install a companion app. A button tap in onClick
 * checks that the source app is installed at a minimum version, builds a timestamped filename and
 * passes it to createCSV. createCSV opens the file in the chosen encoding and hands the writer to
 * writeBufferEX or writeBufferLITE. Those query the provider and write a fixed header plus one row
 * per record, formatting hundredths-based integers with convert100toStringAndAdjust and dates with
 * getFormattedYMDWithoutSlash. The static helpers keep no state; the view fields are set in
 * onCreate before any click can arrive.
 */
package renrelor.life.hrmigrationtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * View references are looked up once in onCreate; onClick compares the clicked view against
	 * these button fields by identity to pick a branch.
	 */
	Button btnEX, btnLITE, btnHR;
	LinearLayout layoutResult, layoutNavi;
	RadioGroup rgCode;
	RadioButton rbShiftJIS, rbUTF8;
	TextView tvFName;
	
	/**
	 * Selectors for convert100toStringAndAdjust: one or two decimals, a feet-and-inches form, or
	 * the integer part only. Any other value falls to its default branch.
	 */
	protected static final int ADJUST_DECI1 = 1;
	protected static final int ADJUST_DECI2 = 2;
	protected static final int ADJUST_FEET = 3;
	protected static final int ADJUST_NODECI = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
        btnEX = findViewById(R.id.btnEX);
        btnLITE = findViewById(R.id.btnLITE);
        btnHR = findViewById(R.id.btnHR);
        layoutResult = findViewById(R.id.layoutResult);
        layoutNavi = findViewById(R.id.layoutNavi);
        rgCode = findViewById(R.id.rgCode);
        rbShiftJIS = findViewById(R.id.rbSJIS);
        rbUTF8 = findViewById(R.id.rbUTF8);
        tvFName = findViewById(R.id.tvFName);

		btnEX.setOnClickListener(this);
		btnLITE.setOnClickListener(this);
		btnHR.setOnClickListener(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every return to the activity, so a previous result panel is hidden, the
		// navigation panel shows again and the encoding choice is reset, even if the user picked
		// UTF-8 before leaving.
		layoutResult.setVisibility(LinearLayout.GONE);
		layoutNavi.setVisibility(LinearLayout.VISIBLE);
		rgCode.check(R.id.rbSJIS);//デフォルトはShift-JIS
	}

	@Override
	public void onClick(View view) {
		int checkedId = rgCode.getCheckedRadioButtonId();
		try {
			//try内でアプリ自体の起動可否判定とCSV出力できるか判定
			final String filename;
			// Only the UTF-8 radio button selects UTF-8; any other checked id, including none,
			// means Shift-JIS in createCSV.
			final boolean codeUTF8 = checkedId == R.id.rbUTF8;
			if (view == btnEX) {
				// getPackageInfo throws when the package is not installed; the outer catch turns
				// that into the noApp toast.
				final PackageInfo pInfo = getPackageManager().getPackageInfo("junsuke.life.weighweightex", 0);
				// Versions below this threshold are rejected by throwing, which reaches the same
				// noApp toast as a missing app.
				if (pInfo.versionCode >= 43){
					// Builds names like EX20131122-14-05-09.csv. Two exports in the same second
					// get the same name and the second overwrites the first.
					filename = "EX" + getFormattedYMDWithoutSlash(getTodayYYYYMMDD()) + "-" + getTodayHHMMSS() + ".csv";
					// On success the result panel replaces the navigation and shows the name; a
					// false result, which includes a source with no records, only shows the error
					// toast.
					if (createCSV(this, filename, codeUTF8, true)){
						layoutResult.setVisibility(LinearLayout.VISIBLE);
						layoutNavi.setVisibility(LinearLayout.GONE);
						tvFName.setText(filename);
					}else{
						Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.toast_err),Toast.LENGTH_SHORT);
						toast.show();
					}
				}else{
					throw new Exception();
				}
			}else if(view == btnLITE){
				final PackageInfo pInfo = getPackageManager().getPackageInfo("junsuke.life.weighweight", 0);
				if (pInfo.versionCode >= 50){
					filename = "LITE" + getFormattedYMDWithoutSlash(getTodayYYYYMMDD()) + "-" + getTodayHHMMSS() + ".csv";
					if (createCSV(this, filename, codeUTF8, false)){
						layoutResult.setVisibility(LinearLayout.VISIBLE);
						layoutNavi.setVisibility(LinearLayout.GONE);
						tvFName.setText(filename);
					}else{
						Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.toast_err),Toast.LENGTH_SHORT);
						toast.show();
					}
				}else{
					throw new Exception();
				}
			}else if(view == btnHR){
				final Intent intent = new Intent();
				intent.setClassName("renrelor.life.healthreport", "renrelor.life.healthreport.MainActivity");
				// Explicit launch by package and class name; NO_HISTORY keeps the launched screen
				// off the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				try{
					startActivity(intent);
					// The tool closes itself only after the launch succeeded; a missing target
					// throws from startActivity and shows the install prompt instead.
					finish();
				}catch (Exception e){
					popupMessage();
				}
			}else{
				transferHR();
			}
		}catch (Exception e){
			// Any exception escaping the branches above, whether a missing package, a too-old
			// version or a runtime error, ends here with the same message.
			Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.noApp),Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Stays true for the three handled items; other items defer to the framework's answer.
		boolean checkFlg = true;
		final Intent intent;
		switch (item.getItemId()) {
		case R.id.action_toSite:
			final Uri uriSite = Uri.parse("http://renrelor.com/ja/HealthReport");
			intent = new Intent(Intent.ACTION_VIEW, uriSite);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			break;
		case R.id.action_toPlay:
			final Uri uriPlay = Uri.parse("https://play.google.com/store/apps/details?id=renrelor.life.healthreport");
			intent = new Intent(Intent.ACTION_VIEW, uriPlay);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			break;
		// Same explicit launch as the HR button, with the same fallback to the install prompt.
		case R.id.action_openApp:
			intent = new Intent();
			intent.setClassName("renrelor.life.healthreport", "renrelor.life.healthreport.MainActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			try{
				startActivity(intent);
				finish();
			}catch (Exception e){
				popupMessage();
			}
			break;
		default:
			checkFlg = super.onOptionsItemSelected(item);
		}
		return checkFlg;
	}
	
    /**
     * Creates the CSV file under HealthReport/CSV on external storage and fills it through the EX
     * or LITE writer chosen by isEX. Returns true only when the file was writable and the writer
     * reported at least one data row; an IOException from any step returns false.
     */
    protected static boolean createCSV(Context cont, String filename, boolean codeUTF8, boolean isEX)
    {
        String pathSd = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HealthReport" + File.separator + "CSV";
        boolean retFlg = false;
        try {
            File dirCSV = new File(pathSd);
            // The mkdirs result is not checked; if the directory cannot be made, createNewFile
            // throws and the catch returns false.
            dirCSV.mkdirs();
            //	ファイルを作成
            File fileCSV = new File(pathSd + File.separator + filename);
            // createNewFile returns false for an existing file, but the code goes on; the
            // FileOutputStream below truncates it, so an existing file of the same name is
            // overwritten.
            fileCSV.createNewFile();
            
            if( fileCSV.exists() && fileCSV.isFile() && fileCSV.canWrite() ){
                //	バッファ作成
            	OutputStreamWriter osw;
            	// The charset is chosen by name; an unsupported name throws
            	// UnsupportedEncodingException, an IOException, so the method returns false.
            	if (codeUTF8){
            		osw = new OutputStreamWriter(new FileOutputStream(fileCSV), "UTF-8");
            	}else{
            		osw = new OutputStreamWriter(new FileOutputStream(fileCSV), "Shift-JIS");
            	}
                BufferedWriter bw = new BufferedWriter(osw, 10);
                
                // The writers catch their own exceptions and report failure through the return
                // value, so control always reaches close.
                retFlg = isEX ? writeBufferEX(cont, bw) : writeBufferLITE(cont, bw);
                
                // Closing flushes the buffered text and closes the underlying stream; skipping it
                // could leave the file partly written.
                bw.close();
            }
        }
        catch (IOException e){
            //例外時処理
            return false;
        }
        return retFlg;
    }
    
    /**
     * Queries the EX provider and writes the shared header followed by one CSV row per record.
     * Returns true only if at least one row was written and the loop finished; an empty result
     * still leaves the header in the file but returns false. Any exception, including a null
     * cursor or a missing column, is swallowed and returns false.
     */
    private static boolean writeBufferEX(Context cont, BufferedWriter bw){
        Cursor c;
        ContentResolver cr = cont.getContentResolver();
        final Uri uri = Uri.parse("content://junsuke.life.weighweightex.weightproviderex/weights");
        boolean retFlg = false;
        
        try {
            // Excludes rows whose yyyymmdd8 equals this literal value.
            String whereKey = "yyyymmdd8 != 11111111";
            c = cr.query(uri, new String[] {
                  	"yyyymmdd"
                  , "yyyymmdd8"
                  , "pplno"
                , "weight1"
                , "weight2"
                , "fat1"
                , "fat2"
                , "waist"
                , "bloodhigh"
                , "bloodlow"
                , "bodytemp"
                , "walkstep"
                , "heartbeat"
                , "period"
                , "memo"
                , "exdwname1"
                , "exdwname2"
                , "exdwname3"
                , "exdwname4"
                , "exdwname5"
                , "exdwname6"
                
            }, whereKey, null, null);
            
            // This header is the same one writeBufferLITE writes; each row must fill these columns
            // in this order, so adding or moving a column means changing both writers.
            bw.write("date,weight1,weight2,fat1,fat2,high1,low1,E(h2),E(l2),pulse1,E(P2),E(BS1),E(BS2),E(BS3),E(BS4),E(BS5),E(BS6),E(AS1),E(AS2),E(AS3),E(AS4),E(US1),E(US2),E(US3),E(US4),step,waist,temperature,E(tabaco),E(sake),period,E(bowel),dwname1,dwname2,dwname3,dwname4,dwname5,dwname6,pplno,E(s4),memo1,E(m2),E(m3),E(m4),E(sp),E(li),E(sum),E(name),E(mets),E(minutes),E(issport)");
            bw.newLine();
            
            if (c.getCount() != 0){
                c.moveToFirst();
                
                do{
                    StringBuilder sb = new StringBuilder();
                    
                    // The date column comes from yyyymmdd8, not yyyymmdd, and its month part is
                    // raised by one during formatting; a stored 20131022 is written as 20131122.
                    sb.append(getFormattedYMDWithoutSlash(c.getInt(c.getColumnIndex("yyyymmdd8")))).append(",");//1:date
                    // Weights and fat are stored as hundredths: 6550 becomes 65.5, 6505 becomes
                    // 65.05, and 0 becomes 0.0 because emptySpace is false.
                    sb.append(convert100toStringAndAdjust(c.getInt(c.getColumnIndex("weight1")), ADJUST_DECI2, false)).append(",")//2:weight1
                        .append(convert100toStringAndAdjust(c.getInt(c.getColumnIndex("weight2")), ADJUST_DECI2, false)).append(",")//3:weight2
                        .append(convert100toStringAndAdjust(c.getInt(c.getColumnIndex("fat1")), ADJUST_DECI2, false)).append(",")//4:fat1
                        .append(convert100toStringAndAdjust(c.getInt(c.getColumnIndex("fat2")), ADJUST_DECI2, false)).append(",");//5:fat2
                    //6:high1,7:low1
                    sb.append(c.getInt(c.getColumnIndex("bloodhigh"))).append(",")
                    	.append(c.getInt(c.getColumnIndex("bloodlow"))).append(",")
                    	.append("0,0,");//8:h2,9:l2
                    // Blood pressure, pulse and steps are written as raw integers. Columns this
                    // source lacks get 0 for numbers and an empty quoted string for text, so the
                    // column count stays the same.
                    sb.append(c.getInt(c.getColumnIndex("heartbeat"))).append(",")//10:pulse1
                    	.append("0,")//11:P2
                    	.append("0,0,0,0,0,0,")//12-17:BS1-6
                    	.append("0,0,0,0,")//18-21:AS1-4
                    	.append("\"\",\"\",\"\",\"\",");//22-25:US1-4
                    sb.append(c.getInt(c.getColumnIndex("walkstep"))).append(",")//26:step
                        .append(convert100toStringAndAdjust(c.getInt(c.getColumnIndex("waist")), ADJUST_DECI1, false)).append(",")//27:waist
                        .append(convert100toStringAndAdjust(c.getInt(c.getColumnIndex("bodytemp")), ADJUST_DECI2, false)).append(",")//28:bodytemp
                        .append("0,0,");//29:E(tabaco),30:E(sake)
                    // Only a stored value of exactly 1 marks a period day; 0, 2 or anything else
                    // is written as 0.
                    if (c.getInt(c.getColumnIndex("period")) == 1){//31:period
                    	sb.append("1").append(",");
                    }else{
                    	sb.append("0").append(",");
                    }
                    sb.append("0,");//32:E(bowel)
                    
                    // Text columns go through quoteCSV so commas, quotes or line breaks in names
                    // and memos stay inside one field.
                    sb.append(quoteCSV(c.getString(c.getColumnIndex("exdwname1")))).append(",")//33:dwname1
	                    .append(quoteCSV(c.getString(c.getColumnIndex("exdwname2")))).append(",")//:exdwname2
	                    .append(quoteCSV(c.getString(c.getColumnIndex("exdwname3")))).append(",")//:exdwname3
	                    .append(quoteCSV(c.getString(c.getColumnIndex("exdwname4")))).append(",")//:exdwname4
	                    .append(quoteCSV(c.getString(c.getColumnIndex("exdwname5")))).append(",")//:exdwname5
	                    .append(quoteCSV(c.getString(c.getColumnIndex("exdwname6")))).append(",");//:exdwname6
	                    // pplno is written as a plain integer; the following empty field fills
	                    // E(s4).
	                    sb.append(c.getInt(c.getColumnIndex("pplno"))).append(",")//:pplno
	                    .append(",")//E(s4)
	                    .append(quoteCSV(c.getString(c.getColumnIndex("memo")))).append(",")//:memo
	                    .append("\"\",\"\",\"\",,,,,,,");//E(m2) E(m3) E(m4), E(sp)-E(issport) empty
                    // BufferedWriter.newLine uses the platform line separator, not a fixed CRLF.
                    bw.write(new String(sb));
                    bw.newLine();
                }while(c.moveToNext());
	                c.close();
	                // Set only after the last row, so an exception in any row leaves the result
	                // false even though earlier rows were already written.
	                retFlg = true;
                }else{
                    if (c != null){
                        c.close();
                    }
                }
            }catch (Exception e) {
            }
            
        return retFlg;
    }
    
    /**
     * Same flow and header as writeBufferEX, but the LITE provider is queried with fewer columns.
     * Blood pressure, pulse, steps, body temperature and period are written as zeros here. Returns
     * false on an empty result or any exception.
     */
    private static boolean writeBufferLITE(Context cont, BufferedWriter bw){
        Cursor c;
        ContentResolver cr = cont.getContentResolver();
        final Uri uri = Uri.parse("content://junsuke.life.weighweight.weightprovider/weights");
        boolean retFlg = false;
        
        try {
            String whereKey = "yyyymmdd8 != 11111111";
            c = cr.query(uri, new String[] {
            		  "yyyymmdd"
                      , "yyyymmdd8"
                      , "pplno"
                    , "weight1"
                    , "weight2"
                    , "fat1"
                    , "fat2"
                    , "waist"
                    , "memo"
                    , "exdwname1"
                    , "exdwname2"
                    , "exdwname3"
                    , "exdwname4"
                    , "exdwname5"
                    , "exdwname6"
            		, "extra1"
            }, whereKey, null, null);
            
            bw.write("date,weight1,weight2,fat1,fat2,high1,low1,E(h2),E(l2),pulse1,E(P2),E(BS1),E(BS2),E(BS3),E(BS4),E(BS5),E(BS6),E(AS1),E(AS2),E(AS3),E(AS4),E(US1),E(US2),E(US3),E(US4),step,waist,temperature,E(tabaco),E(sake),period,E(bowel),dwname1,dwname2,dwname3,dwname4,dwname5,dwname6,pplno,E(s4),memo1,E(m2),E(m3),E(m4),E(sp),E(li),E(sum),E(name),E(mets),E(minutes),E(issport)");
            bw.newLine();
            
            if (c.getCount() != 0){
                c.moveToFirst();
                
                do{
                    
                    StringBuilder sb = new StringBuilder();
                    
                    sb.append(getFormattedYMDWithoutSlash(c.getInt(c.getColumnIndex("yyyymmdd8")))).append(",");//1:date
                    
                    sb.append(convert100toStringAndAdjust(c.getInt(c.getColumnIndex("weight1")), ADJUST_DECI2, false)).append(",")//2:weight1
                        .append(convert100toStringAndAdjust(c.getInt(c.getColumnIndex("weight2")), ADJUST_DECI2, false)).append(",")//3:weight2
                        .append(convert100toStringAndAdjust(c.getInt(c.getColumnIndex("fat1")), ADJUST_DECI2, false)).append(",")//4:fat1
                        .append(convert100toStringAndAdjust(c.getInt(c.getColumnIndex("fat2")), ADJUST_DECI2, false)).append(",");//5:fat2
                    //6:high1,7:low1,8:h2,9:l2
                    sb.append("0,0,0,0,");
                    // The same zero and empty-string padding as the EX writer keeps every row
                    // aligned with the shared header.
                    sb.append("0,")//10:pulse1
                    	.append("0,")//11:P2
                    	.append("0,0,0,0,0,0,")//12-17:BS1-6
                    	.append("0,0,0,0,")//18-21:AS1-4
                    	.append("\"\",\"\",\"\",\"\",");//22-25:US1-4
                    sb.append("0,")//26:step
                        .append(convert100toStringAndAdjust(c.getInt(c.getColumnIndex("waist")), ADJUST_DECI1, false)).append(",")//27:waist
                        .append("0,")//28:bodytemp
                        .append("0,0,");//29:E(tabaco),30:E(sake)
                    // Period is always 0 here because this query has no period column.
                    sb.append("0,0,");//31:period,32:E(bowel)
                    
                    sb.append(quoteCSV(c.getString(c.getColumnIndex("exdwname1")))).append(",")//33:dwname1
                    .append(quoteCSV(c.getString(c.getColumnIndex("exdwname2")))).append(",")//:exdwname2
                    .append(quoteCSV(c.getString(c.getColumnIndex("exdwname3")))).append(",")//:exdwname3
                    .append(quoteCSV(c.getString(c.getColumnIndex("exdwname4")))).append(",")//:exdwname4
                    .append(quoteCSV(c.getString(c.getColumnIndex("exdwname5")))).append(",")//:exdwname5
                    .append(quoteCSV(c.getString(c.getColumnIndex("exdwname6")))).append(",");//:exdwname6
                    sb.append(c.getInt(c.getColumnIndex("pplno"))).append(",")//:pplno
                    .append(",")//E(s4)
                    .append(quoteCSV(c.getString(c.getColumnIndex("memo")))).append(",")//:memo
                    .append("\"\",\"\",\"\",,,,,,,");//E(m2) E(m3) E(m4), E(sp)-E(issport) empty
                    
                    bw.write(new String(sb));
                    bw.newLine();
                }while(c.moveToNext());
	                c.close();
	                retFlg = true;
                }else{
                    if (c != null){
                        c.close();
                    }
                }
            }catch (Exception e) {
            }
            
        return retFlg;
    }
    
    
    /** Quotes text for one CSV field: inner quotes are doubled, and NULL gives an empty field. */
    protected static String quoteCSV(String text){
    	// For example, a"b becomes "a""b", and null becomes "".
    	return "\"" + (text == null ? "" : text.replace("\"", "\"\"")) + "\"";
    }
    
    /**
     * Turns a packed yyyymmdd integer into an eight-character string, treating the month part as
     * zero-based and adding one. For 20131022, getEachYMD gives 2013, 10 and 22, and the result is
     * 20131122.
     */
    protected static String getFormattedYMDWithoutSlash(int yyyymmdd){
    	final String mm;
    	final String dd;
    	final int[] ymdEach = new int[3];
        getEachYMD(yyyymmdd, ymdEach);
        // Month and day are padded to two digits; the year is not padded, so years under 1000 give
        // fewer than eight characters.
        if (ymdEach[1] + 1 < 10){
        	mm = "0" + (ymdEach[1] + 1);
        }else{
        	mm = "" + (ymdEach[1] + 1);
        }
        if (ymdEach[2] < 10){
        	dd = "0" + ymdEach[2];
        }else{
        	dd = "" + ymdEach[2];
        }
        
    	return ymdEach[0] + mm + dd;
    }
    

    
    /**
     * Formats a value stored in hundredths according to adjustType. Zero, or any negative value
     * because getHundredToIntDeci clamps it, gives "" when emptySpace is true, otherwise "0.0" for
     * the decimal modes and "0" for the others. Digits are cut off, never rounded.
     */
    protected static String convert100toStringAndAdjust(int data100, int adjustType, boolean emptySpace){
    	final String retStr;
    	final int[] wIntDeci = new int[3];
    	// wIntDeci receives the whole part, the tenths digit and the hundredths digit; 6505 gives
    	// 65, 0 and 5.
    	getHundredToIntDeci(data100,wIntDeci);
        switch (adjustType) {
        case ADJUST_DECI1://小数点以下1桁
        	if (wIntDeci[0] ==0 && wIntDeci[1] ==0 && wIntDeci[2] ==0){
        		if (emptySpace){
        			retStr = "";
        		}else{
        			retStr = "0.0";
        		}
        	}else{
        		 // One decimal keeps only the tenths digit: 8534 gives 85.3 and 8599 gives 85.9.
        		 retStr = wIntDeci[0] + "." + wIntDeci[1];
        	}
            break;
        case ADJUST_DECI2://小数点以下2桁
        	if (wIntDeci[0] == 0 && wIntDeci[1] == 0 && wIntDeci[2] == 0){
        		if (emptySpace){
        			retStr = "";
        		}else{
        			retStr = "0.0";
        		}
        	}else{
               // The hundredths digit is only written when it is not zero: 7000 gives 70.0, 6550
               // gives 65.5 and 6505 gives 65.05.
               if (wIntDeci[2] % 10 == 0){
            	   retStr = wIntDeci[0] + "." + wIntDeci[1];
               }else{
            	   retStr = wIntDeci[0] + "." + wIntDeci[1] + wIntDeci[2];
               }
        	}
            break;
        // The hundreds part is feet and the last two digits are inches: 510 gives 5'10", and 507
        // gives 5'7" because the zero tens digit is dropped.
        case ADJUST_FEET://フィート'インチ"形式
        	if (wIntDeci[0] ==0 && wIntDeci[1] ==0 && wIntDeci[2] ==0){
        		if (emptySpace){
        			retStr = "";
        		}else{
        			retStr = "0";
        		}
        	}else{
                if (wIntDeci[1] == 0){
                	retStr = wIntDeci[0] + "\'" + wIntDeci[2] + "\"";
                }else{
                	retStr = wIntDeci[0] + "\'" + wIntDeci[1] + wIntDeci[2] + "\"";
                }
        	}
            break;
        case ADJUST_NODECI://何もくっつけない
        	if (wIntDeci[0] ==0 && wIntDeci[1] ==0 && wIntDeci[2] ==0){
        		if (emptySpace){
        			retStr = "";
        		}else{
        			retStr = "0";
        		}
        	}else{
                // Only the whole part is kept: 6599 gives 65.
                retStr = "" + wIntDeci[0];
            }
            break;
        // An unknown adjustType ignores the value entirely and returns "0" or "".
        default://想定外のadjustType
        	if (emptySpace){
        		retStr = "";
        	}else{
        		retStr = "0";
        	}        	
            break;
        }
    	return retStr;
    }
    
    /**
     * Splits a packed date by decimal place with no range check: 20131022 fills 2013, 10 and 22.
     * The caller supplies an array of at least three elements.
     */
    protected static void getEachYMD(int yyyymmdd, int[] ymd){
        final int years,months,days;
        years = yyyymmdd / 10000;
        months = ( yyyymmdd - years * 10000 ) / 100;
        days = yyyymmdd - years * 10000 - months * 100;
        ymd[0] = years; ymd[1] = months; ymd[2] = days;
    }
    
    protected static void getHundredToIntDeci(int data, int[] wIntDeci){
    	// Negative inputs are clamped to zero, so every negative stored value is formatted as the
    	// zero case.
    	if (data < 0){
    		data = 0;
    	}
        // For 6505: the whole part is 65, the tenths digit is (6505-6500)/10 = 0, and the
        // hundredths digit is 6505-6500-0 = 5.
        wIntDeci[0] = data / 100;//0
        wIntDeci[1] = (data - wIntDeci[0] * 100) / 10;//1
        wIntDeci[2] = data - wIntDeci[0] * 100 - wIntDeci[1] * 10;//2
    }
    
    protected static int getTodayYYYYMMDD(){
    	final Calendar c = Calendar.getInstance();
    	final int[] ymdEach = new int[3];
        ymdEach[0] = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 22 November 2013 packs to 20131022;
        // getFormattedYMDWithoutSlash adds the one back when it builds the filename.
        ymdEach[1] = c.get(Calendar.MONTH);
        ymdEach[2] = c.get(Calendar.DATE);
        return getYyyymmdd(ymdEach[0], ymdEach[1], ymdEach[2]);
    }
    
    /**
     * Uses the device's current time zone and a 24-hour clock with hyphens: 14:05:09 gives
     * 14-05-09.
     */
    protected static String getTodayHHMMSS(){    	
        final Calendar c = Calendar.getInstance();
        final SimpleDateFormat df = new SimpleDateFormat("HH-mm-ss", Locale.getDefault());
        return df.format(c.getTime());
    }
    
    /**
     * Packs the parts by decimal place without normalizing them: (2013, 10, 22) gives 20131022.
     */
    protected static int getYyyymmdd(final int yyyy, final int mm, final int dd){
        return yyyy * 10000 + mm * 100 + dd;
    }
    
    /**
     * Tells the user the companion app is missing. OK opens its store page through a VIEW intent,
     * and Cancel closes the dialog without any other action.
     */
    private void popupMessage(){
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(getResources().getString(R.string.noHR));
		alertDialog.setMessage(getResources().getString(R.string.toPlay));

		alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=renrelor.life.healthreport");
					final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				}
			});

		alertDialog.setNegativeButton(android.R.string.cancel, null);
		alertDialog.create();// AlertDialogの生成
		alertDialog.show();// AlertDialogの表示
    }
    
    /**
     * Writes one record to the companion app's provider: it first updates the row matching
     * whereKey and inserts the values only when no row was updated, so repeating the call does not
     * add duplicates. Any exception, such as a missing provider, is ignored.
     */
    private void transferHR(){
        final Uri uri = Uri.parse("content://renrelor.life.healthreport.weightprovider/weights");
        final ContentResolver cr = getContentResolver();
        final ContentValues values = new ContentValues();
        
        values.put("yyyymmdd", 20131122);
        values.put("weight", "7500,,8500,,");
        values.put("memo1", "abcde");
        values.put("step", 567000);
        
        String whereKey = "yyyymmdd = 20131122";
        
        try{
        final int updatedRows = cr.update(uri, values, whereKey, null);
        // Zero updated rows means no record exists for that date yet, so the same values are
        // inserted as a new row.
        if( updatedRows == 0 ) {
            cr.insert(uri, values);
        }
      }catch (Exception e){
    	  
      }
        
    }
}
