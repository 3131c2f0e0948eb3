/*
 * Presents a three-page form (lifestyle, past illnesses, family illnesses) for one user's medical
 * history, loads the stored record when created, and sends the form back as a new or updated
 * record. onCreate binds the views, builds the picker option lists and calls loadHistory, while
 * fillForm turns a loaded Usermedicalhistory into flags, button looks and texts. Every tap goes
 * through onClick, which flips boolean flags and button backgrounds, opens the picker dialogs and
 * moves between pages. The past-history Next step copies picker text into the year and value
 * strings. The final save turns the flags into codes and calls saveNewHistory or updateHistory
 * depending on whether recordId is zero.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.History_Add;
import com.evtevo.hiconicsdoctor.model.History_Update;
import com.evtevo.hiconicsdoctor.model.Usermedicalhistory;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Each Yes/No answer is kept as boolean flags plus two button backgrounds: not_off marks the
 * chosen button and not_open an unchosen one. The save methods read only the flags and strings,
 * never the backgrounds, so the two must be changed together.
 */
public class History_Activity extends Activity {
	/**
	 * Yes/No pairs of the past-history page. The pastSmoke pair drives the hypertension section,
	 * as the past_history_smoke cases and fillForm show.
	 */
	private Button  pastSmokeNoButton, pastSmokeYesButton, pastDyslipidemiaNoButton,
	pastDyslipidemiaYesButton, pastDiabetesNoButton, pastDiabetesYesButton, 
	pastHeartAttackNoButton, pastHeartAttackYesButton, pastStrokeNoButton, 
	pastStrokeYesButton;
	/**
	 * Holds the hypertension details (year, systolic, diastolic) and is visible only while
	 * hypertension is answered Yes.
	 */
	private LinearLayout sbpLayout;
	TextView hypertensionYearText, sbpText, diastolicText;
	private LinearLayout dyslipidemiaLayout;
	private TextView titleText;
	/**
	 * Picker choices built once in onCreate. The dialogs list them, the form texts hold one of
	 * their strings, and onClick searches that text to preselect the dialog.
	 */
	String[] yearOptions;
	String[] sbpOptions;
	String[] dbpOptions;
	String[] lipidOptions;
	String[] glucoseOptions;
	/**
	 * Server key of the loaded record. Zero means nothing is stored, so the final save adds a new
	 * record instead of updating one.
	 */
	private int recordId;
	
	/**
	 * Codes sent to the server: "Y", "N", or "" when unanswered. They are recomputed from the
	 * flags at every save, so assigning them elsewhere has no lasting effect.
	 */
	private String smokeValue, wineValue, stayUpLateValue;
	TextView dyslipidemiaYearText, dyslipidemiaValueText;
	private LinearLayout diabetesLayout;
	TextView diabetesYearText, bloodSugarText;
	private RelativeLayout heartAttackLayout;
	TextView heartAttackYearText;
	private RelativeLayout strokeLayout;
	TextView strokeYearText;
	private Button familyHypertensionNoButton, familyHypertensionYesButton, familyCoronaryNoButton,
	familyCoronaryYesButton, familyDiabetesNoButton, familyDiabetesYesButton, familyStrokeNoButton, 
	familyStrokeYesButton;
	private LinearLayout lifestyleLayout;
	private String insomniaValue;
	private String dietTasteValue;
	private String stressValue;
	/**
	 * Raw picker texts for systolic and diastolic pressure, joined as "sbp/dbp" into
	 * hypertensionValue.
	 */
	private String sbpInput;
	private String dbpInput;
	private LinearLayout pastHistoryLayout;
	private LinearLayout familyHistoryLayout;
	/**
	 * Tab indicators. The image for the visible page shows the solid drawable and the other two
	 * show ash.
	 */
	private ImageView solidImage, ashImage, familyAshImage;
	private TextView lifeTabText, pastTabText, familyTabText;
	/**
	 * Recreated by loadHistory, saveNewHistory and updateHistory, so it always refers to the
	 * dialog of the latest request.
	 */
	ProgressDialog loadingDialog;
	/**
	 * Opened in onCreate. It supplies the token sent with every request, or "" if none is stored.
	 */
	private SharedPreferences prefs;

	private Button smokeNoButton, smokeYesButton, drinkNoButton, drinkYesButton,
	stayUpLateNoButton, stayUpLateYesButton, insomniaNoButton, insomniaYesButton,
	dietLightButton, dietSaltyButton, stressNormalButton, stressHighButton;
	
	LoadHistoryTask loadTask = null;
	
	/**
	 * Six lifestyle answers use two flags each, and the nine illnesses one flag each. The onClick
	 * cases keep each lifestyle pair from being true together, and both false means unanswered,
	 * which is sent as "". fillForm sets flags only to true for a stored record, so it relies on
	 * them starting false.
	 */
	private boolean smokeNoFlag = false, smokeYesFlag = false,  wineNoFlag = false, 
			wineYesFlag = false, stayUpLateNoFlag = false, stayUpLateYesFlag = false,
			insomniaNoFlag = false, insomniaYesFlag = false, dietLightFlag = false,
			dietSaltyFlag = false, stressNormalFlag = false, stressHighFlag = false,
			hypertensionFlag = false, dyslipidemiaFlag = false, diabetesFlag = false, 
			heartAttackFlag = false, strokeFlag = false, familyHypertensionFlag = false, 
			familyCoronaryFlag = false, familyDiabetesFlag = false, familyStrokeFlag = false;
	
	/**
	 * Selected positions in the picker dialogs. yearIndex is shared by all five year pickers, so
	 * onClick recomputes it from the target field's text before opening each year dialog.
	 */
	int yearIndex = 0, sbpIndex = 0, dbpIndex = 0, lipidIndex = 0, glucoseIndex = 0, 
			spareIndex1 = 0, spareIndex2 = 0, spareIndex3 = 0, spareIndex4 = 0, spareIndex5 = 0, spareIndex6 = 0,
			spareIndex7 = 0, spareIndex8 = 0, spareIndex9 = 0;
	
	AddHistoryTask addTask = null;
	/**
	 * Read from the launching Intent's "uuid" extra and sent as both uuid and doctorId in the save
	 * requests.
	 */
	private String uuid = "";
	UpdateHistoryTask updateTask = null;

	/**
	 * Past-history values in the form sent to the server: years as "yyyy-01", blood pressure as
	 * "sbp/dbp", lipid and sugar with "mmol/L" appended. The past_history_the_next case fills
	 * them, and answering an illness No clears them.
	 */
	private String hypertensionYear = "";
	private String hypertensionValue = "";
	private String dyslipidemiaYear = "";
	private String dyslipidemiaValue = "";
	private String diabetesYear = "";
	private String diabetesValue = "";
	private String heartAttackYear = "";
	private String strokeYear = "";
	private String familyHistory = "";

	// flags selects which year field receives the chosen year (1..5)
	private void showYearDialog(final int flags) {
		// Shows a single-choice list of years preselected at yearIndex. Tapping an item only moves
		// yearIndex, and the text is written only on OK. Closing without OK leaves the field
		// unchanged, although yearIndex may already have moved.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(this.yearOptions, this.yearIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						History_Activity.this.yearIndex = which;
					}
				});
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// A flags value outside 1..5 matches no case, so OK then writes nothing.
						switch (flags) {
						case 1:
							History_Activity.this.hypertensionYearText.setText(History_Activity.this.yearOptions[History_Activity.this.yearIndex]);
							break;
						case 2:
							History_Activity.this.dyslipidemiaYearText.setText(History_Activity.this.yearOptions[History_Activity.this.yearIndex]);
							break;
						case 3:
							History_Activity.this.diabetesYearText.setText(History_Activity.this.yearOptions[History_Activity.this.yearIndex]);
							break;
						case 4:
							History_Activity.this.heartAttackYearText.setText(History_Activity.this.yearOptions[History_Activity.this.yearIndex]);
							break;
						case 5:
							History_Activity.this.strokeYearText.setText(History_Activity.this.yearOptions[History_Activity.this.yearIndex]);
							break;
						}
						
					}
				});
		builder.create().show();
	}
	
	/**
	 * Same pattern as the year dialog, for systolic pressure: sbpIndex follows the tapped item,
	 * and OK copies that option into sbpText.
	 */
	private void showSbpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(this.sbpOptions, this.sbpIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						History_Activity.this.sbpIndex = which;
					}
				});
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						History_Activity.this.sbpText.setText(History_Activity.this.sbpOptions[History_Activity.this.sbpIndex]);
					}
				});
		builder.create().show();
	}
	/**
	 * Diastolic picker. OK writes the dbpOptions entry at dbpIndex into diastolicText.
	 */
	private void showDbpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(this.dbpOptions, this.dbpIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						History_Activity.this.dbpIndex = which;
					}
				});
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						History_Activity.this.diastolicText.setText(History_Activity.this.dbpOptions[History_Activity.this.dbpIndex]);
					}
				});
		builder.create().show();
	}
	
	/**
	 * Lipid picker over lipidOptions. OK writes the bare number; the "mmol/L" unit is added later
	 * in the past_history_the_next case.
	 */
	private void showLipidDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(this.lipidOptions, this.lipidIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						History_Activity.this.lipidIndex = which;
					}
				});
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						History_Activity.this.dyslipidemiaValueText.setText(History_Activity.this.lipidOptions[History_Activity.this.lipidIndex]);
					}
				});
		builder.create().show();
	}
	
	
	
	/**
	 * Blood-sugar picker. Like the lipid picker it writes the bare number, which is suffixed with
	 * "mmol/L" on Next.
	 */
	private void showGlucoseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(this.glucoseOptions, this.glucoseIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						History_Activity.this.glucoseIndex = which;
					}
				});
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						History_Activity.this.bloodSugarText.setText(History_Activity.this.glucoseOptions[History_Activity.this.glucoseIndex]);
					}
				});
		builder.create().show();
	}
	
	/**
	 * Reduces a stored "yyyy-MM" date string to its year for display. The text is parsed through
	 * Common.getDate with that pattern and the resulting Date is formatted with "yyyy", so
	 * "2010-01", as written by past_history_the_next, shows as "2010". Text that does not fit the
	 * pattern depends on what Common.getDate returns for it.
	 */
	public String formatYear(String dateText) {
		String year = null;
		Date date = Common.getDate(dateText, "yyyy-MM");
		SimpleDateFormat aSimpleDateFormat = new SimpleDateFormat("yyyy");
		year = aSimpleDateFormat.format(date);
		return year;
		
	}
	
	
	/**
	 * Starts fetching the stored history. It shows a progress dialog that outside touches cannot
	 * dismiss, attaches a dismiss listener, then runs LoadHistoryTask with a request carrying
	 * source "30", the saved token and this user's uuid.
	 */
	public void loadHistory(){

		loadTask = new LoadHistoryTask(History_Activity.this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(getString(R.string.loading_data));
		loadingDialog.setOnDismissListener(new LoadDismissListener(this));
		loadingDialog.show();

		String token = prefs.getString("hiconicsdoctor_token", "");
		Usermedicalhistory pnph = new Usermedicalhistory();
		pnph.source = "30";
		pnph.token = token;
		pnph.uuid = uuid;
		
		loadTask.execute(pnph);
	}
	
	/**
	 * Applies a loaded record to the form. A pkCollectId of zero means nothing is stored: every
	 * flag is cleared and the buttons keep their layout look. Otherwise each lifestyle answer,
	 * past illness and family token sets its flag and marks its chosen button with not_off. The
	 * flags set here are what a later save sends unless the user changes them.
	 */
	public void fillForm(Usermedicalhistory pnph) {
		
		recordId = pnph.pkCollectId;
		
		if (recordId == 0) {
			smokeNoFlag = false;
			smokeYesFlag = false;
			wineNoFlag = false;
			wineYesFlag = false;
			stayUpLateNoFlag = false;
			stayUpLateYesFlag = false;
			insomniaNoFlag = false;
			insomniaYesFlag = false;
			dietLightFlag = false;
			dietSaltyFlag = false;
			stressNormalFlag = false;
			stressHighFlag = false;
			hypertensionFlag = false;
			dyslipidemiaFlag = false;
			diabetesFlag = false; 
			heartAttackFlag = false;
			strokeFlag = false;
			familyHypertensionFlag = false;
			familyCoronaryFlag = false;
			familyDiabetesFlag = false;
			familyStrokeFlag = false;
		} else {
			
			// "Y" is tested before "N", so a value containing both letters reads as Yes. A value
			// with neither letter leaves both buttons unmarked.
			if (pnph.smoke.contains("Y")) {
				smokeYesFlag = true;
				smokeYesButton.setBackgroundResource(R.drawable.not_off);
			} else if (pnph.smoke.contains("N")) {
				smokeNoFlag = true;
				smokeNoButton.setBackgroundResource(R.drawable.not_off);
			} else {
				smokeNoButton.setBackgroundResource(R.drawable.not_open);
				smokeYesButton.setBackgroundResource(R.drawable.not_open);
			}
			
			if (pnph.wine.contains("Y")) {
				wineYesFlag = true;
				drinkYesButton.setBackgroundResource(R.drawable.not_off);
			} else if (pnph.wine.contains("N")) {
				wineNoFlag = true;
				drinkNoButton.setBackgroundResource(R.drawable.not_off);
			} else {
				drinkNoButton.setBackgroundResource(R.drawable.not_open);
				drinkYesButton.setBackgroundResource(R.drawable.not_open);
			}
			
			if (pnph.stayUpLate.contains("Y")) {
				stayUpLateYesFlag = true;
				this.stayUpLateYesButton.setBackgroundResource(R.drawable.not_off);
			} else if (pnph.stayUpLate.contains("N")) {
				stayUpLateNoFlag = true;
				stayUpLateNoButton.setBackgroundResource(R.drawable.not_off);
			} else {
				stayUpLateNoButton.setBackgroundResource(R.drawable.not_open);
				this.stayUpLateYesButton.setBackgroundResource(R.drawable.not_open);
			}
			
			if (pnph.insomnia.contains("Y")) {
				insomniaYesFlag = true;
				insomniaYesButton.setBackgroundResource(R.drawable.not_off);
			} else if (pnph.insomnia.contains("N")) {
				insomniaNoFlag = true;
				insomniaNoButton.setBackgroundResource(R.drawable.not_off);
			} else {
				insomniaNoButton.setBackgroundResource(R.drawable.not_open);
				insomniaYesButton.setBackgroundResource(R.drawable.not_open);
			}
			
			// Diet and stress use word codes rather than Y/N; they are the same codes the save
			// methods send.
			if (pnph.dietTaste.contains("SALTY")) {
				dietSaltyFlag = true;;
				dietSaltyButton.setBackgroundResource(R.drawable.not_off);
			} else if (pnph.dietTaste.contains("LIGHT")) {
				dietLightFlag = true;
				dietLightButton.setBackgroundResource(R.drawable.not_off);
			} else {
				dietLightButton.setBackgroundResource(R.drawable.not_open);
				dietSaltyButton.setBackgroundResource(R.drawable.not_open);
			}
			
			if (pnph.emotionalStress.contains("HIGH")) {
				stressHighFlag = true;;
				stressHighButton.setBackgroundResource(R.drawable.not_off);
			} else if (pnph.emotionalStress.contains("NORMAL")) {
				stressNormalFlag = true;
				stressNormalButton.setBackgroundResource(R.drawable.not_off);
			} else {
				stressNormalButton.setBackgroundResource(R.drawable.not_open);
				stressHighButton.setBackgroundResource(R.drawable.not_open);
			}
			
			// A non-empty year means the illness is present, so its detail section is shown and
			// its Yes button marked. A null or empty year marks No instead.
			if (pnph.hypertensionYear != null
					&& pnph.hypertensionYear.length() > 0) {
				sbpLayout.setVisibility(View.VISIBLE);
				pastSmokeYesButton.setBackgroundResource(R.drawable.not_off);
				hypertensionYearText.setText(formatYear(pnph.hypertensionYear));
				// Splits the stored "sbp/dbp" text at the first slash: "120/80" gives "120" and
				// "80".
				String sbp = pnph.hypertensionValue
						.substring(0, pnph.hypertensionValue.indexOf("/"));
				String dbp = pnph.hypertensionValue
						.substring(pnph.hypertensionValue.indexOf("/") + 1,
								pnph.hypertensionValue.length());
				sbpText.setText(sbp);
				// A diastolic part longer than four characters is cut before its first "m", so
				// "80mmHg" shows as "80". Shorter parts are shown as they are.
				if (dbp.length() > 4) {
					diastolicText.setText(dbp.substring(0, dbp.indexOf("m")));
				} else {
					diastolicText.setText(dbp);
				}
				hypertensionFlag = true;
			} else {
				pastSmokeNoButton.setBackgroundResource(R.drawable.not_off);
			}
			
			if (pnph.dyslipidemiaYear != null
					&& pnph.dyslipidemiaYear.length() > 0) {
				dyslipidemiaLayout.setVisibility(View.VISIBLE);
				pastDyslipidemiaYesButton.setBackgroundResource(R.drawable.not_off);
				dyslipidemiaYearText.setText(formatYear(pnph.dyslipidemiaYear));
				// Values longer than four characters are cut at the first "m", so "5.2mmol/L", the
				// form past_history_the_next saves, displays as "5.2". Values of four characters
				// or fewer are shown whole.
				if (pnph.dyslipidemiaValue.length() > 3) {
					if (pnph.dyslipidemiaValue.length() > 4) {
						dyslipidemiaValueText.setText(pnph.dyslipidemiaValue.substring(0, pnph.dyslipidemiaValue.indexOf("m")));
					} else {
						dyslipidemiaValueText.setText(pnph.dyslipidemiaValue);
					}
				} else {
					dyslipidemiaValueText.setText(pnph.dyslipidemiaValue);
				}
				dyslipidemiaFlag = true;
			} else {
				pastDyslipidemiaNoButton.setBackgroundResource(R.drawable.not_off);
			}
			
			if (pnph.diabetesYear != null
					&& pnph.diabetesYear.length() > 0) {
				diabetesLayout.setVisibility(View.VISIBLE);
				pastDiabetesYesButton.setBackgroundResource(R.drawable.not_off);
				diabetesYearText.setText(formatYear(pnph.diabetesYear));
				// Same trimming as the lipid value: "6.1mmol/L" displays as "6.1". A null or short
				// sugar value goes straight to setText.
				if (pnph.diabetesValue != null && pnph.diabetesValue.length() > 3) {
					if (pnph.diabetesValue.length() > 4) {
						bloodSugarText.setText(pnph.diabetesValue.substring(0, pnph.diabetesValue.indexOf("m")));
					} else {
						bloodSugarText.setText(pnph.diabetesValue);
					}
				} else {
						bloodSugarText.setText(pnph.diabetesValue);
				}
				diabetesFlag = true;
			} else {
				pastDiabetesNoButton.setBackgroundResource(R.drawable.not_off);
			}
			
			// Heart attack and stroke store only a year, so only the year text is filled.
			if (pnph.myocardialInfarctionYear != null
					&& pnph.myocardialInfarctionYear.length() > 0) {
				heartAttackLayout.setVisibility(View.VISIBLE);
				pastHeartAttackYesButton.setBackgroundResource(R.drawable.not_off);
				heartAttackYearText.setText(formatYear(pnph.myocardialInfarctionYear));
				heartAttackFlag = true;
			} else {
				pastHeartAttackNoButton.setBackgroundResource(R.drawable.not_off);
			}
			
			if (pnph.strokeYear != null
					&& pnph.strokeYear.length() > 0) {
				strokeLayout.setVisibility(View.VISIBLE);
				pastStrokeYesButton.setBackgroundResource(R.drawable.not_off);
				strokeYearText.setText(formatYear(pnph.strokeYear));
				strokeFlag = true;
			} else {
				pastStrokeNoButton.setBackgroundResource(R.drawable.not_off);
			}
			
			// Commas become line breaks before the search. Tokens are matched with contains, so
			// their order and separator do not matter. A null or empty history marks every family
			// No button.
			String aString = null;
			if (pnph.familyDiseaseHistory != null && pnph.familyDiseaseHistory.length() > 0) {
				 aString = pnph.familyDiseaseHistory.replace(",", "\n");
			}
			
			if (aString != null && aString.length() > 0) {
				if (aString.contains("HBPF")) {
					familyHypertensionYesButton.setBackgroundResource(R.drawable.not_off);
					familyHypertensionFlag = true;
				} else {
					familyHypertensionNoButton.setBackgroundResource(R.drawable.not_off);
				}
				if (aString.contains("CHD")) {
					familyCoronaryYesButton.setBackgroundResource(R.drawable.not_off);
					familyCoronaryFlag = true;
				} else {
					familyCoronaryNoButton.setBackgroundResource(R.drawable.not_off);
				}
				if (aString.contains("STR")) {
					familyDiabetesYesButton.setBackgroundResource(R.drawable.not_off);
					familyDiabetesFlag = true;
				} else {
					familyDiabetesNoButton.setBackgroundResource(R.drawable.not_off);
				}
				if (aString.contains("DIAB")) {
					familyStrokeYesButton.setBackgroundResource(R.drawable.not_off);
					familyStrokeFlag = true;
				} else {
					familyStrokeNoButton.setBackgroundResource(R.drawable.not_off);
				}
				
				
			} else {
				familyHypertensionNoButton.setBackgroundResource(R.drawable.not_off);
				familyCoronaryNoButton.setBackgroundResource(R.drawable.not_off);
				familyDiabetesNoButton.setBackgroundResource(R.drawable.not_off);
				familyStrokeNoButton.setBackgroundResource(R.drawable.not_off);
			}
			
		}
	}

	/**
	 * Builds a new record from the form. For each flag pair the first flag is tested first, so
	 * "N", "LIGHT" or "NORMAL" wins if both are set, and "" is sent when neither is. The
	 * past-history strings are sent as the last past_history_the_next step left them, or "" if
	 * that step never ran. A progress dialog that outside touches cannot dismiss is shown before
	 * AddHistoryTask runs.
	 */
	public void saveNewHistory(){
		if (smokeNoFlag) {
			smokeValue = "N";
		} else if (smokeYesFlag) {
			smokeValue = "Y";
		} else {
			smokeValue = "";
		}
		
		if (wineNoFlag) {
			wineValue = "N";
		} else if (wineYesFlag) {
			wineValue = "Y";
		} else {
			wineValue = "";
		}
		
		if (stayUpLateNoFlag) {
			stayUpLateValue = "N";
		} else if (stayUpLateYesFlag) {
			stayUpLateValue = "Y";
		} else {
			stayUpLateValue = "";
		}
		
		if (insomniaNoFlag) {
			insomniaValue = "N";
		} else if (insomniaYesFlag) {
			insomniaValue = "Y";
		} else {
			insomniaValue = "";
		}
		
		if (dietLightFlag) {
			dietTasteValue = "LIGHT";
		} else if (dietSaltyFlag) {
			dietTasteValue = "SALTY";
		} else {
			dietTasteValue = "";
		}
		
		if (stressNormalFlag) {
			stressValue = "NORMAL";
		} else if (stressHighFlag) {
			stressValue = "HIGH";
		} else {
			stressValue = "";
		}
		
		// familyHistory is rebuilt from the flags on each save, in the fixed order HBPF, CHD,
		// STR, DIAB, with a comma only between tokens.
		this.familyHistory = "";
		if (familyHypertensionFlag) {
			this.familyHistory = "HBPF";
		}
		if (familyCoronaryFlag) {
			// Example: with only the coronary flag and the last family flag set, the string goes
			// from "" to "CHD" and then to "CHD,DIAB".
			this.familyHistory = familyHistory + (familyHistory.length() > 0 ? "," : "") + "CHD";
		}
		if (familyDiabetesFlag) {
			this.familyHistory = familyHistory + (familyHistory.length() > 0 ? "," : "") + "STR";
		}
		if (familyStrokeFlag) {
			this.familyHistory = familyHistory + (familyHistory.length() > 0 ? "," : "") + "DIAB";
		}
		addTask = new AddHistoryTask(History_Activity.this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(getString(R.string.loading_data));
		loadingDialog.setOnDismissListener(new AddDismissListener2(this));
		loadingDialog.show();

		String token = prefs.getString("hiconicsdoctor_token", "");
		History_Add pnph = new History_Add();
		pnph.source = "30";
		pnph.token = token;
		// The same uuid from the Intent is sent as both doctorId and uuid.
		pnph.doctorId = uuid;
		pnph.uuid = uuid;
		pnph.smoke = smokeValue;
		pnph.wine = wineValue;
		pnph.stayUpLate = stayUpLateValue;
		pnph.insomnia = insomniaValue;
		pnph.dietTaste = dietTasteValue;
		pnph.emotionalStress = stressValue;
		pnph.hypertensionYear = hypertensionYear;
		pnph.hypertensionValue = hypertensionValue;
		pnph.dyslipidemiaYear = dyslipidemiaYear;
		pnph.dyslipidemiaValue = dyslipidemiaValue;
		pnph.diabetesYear = diabetesYear;
		pnph.diabetesValue = diabetesValue;
		pnph.myocardialInfarctionYear = heartAttackYear;
		pnph.strokeYear = strokeYear;
		pnph.familyDiseaseHistory = this.familyHistory;
		
		addTask.execute(pnph);
	}
	
	/**
	 * Sends the form as an update of the loaded record. Codes and strings are built as in
	 * saveNewHistory, but the request is a History_Update run by UpdateHistoryTask with its own
	 * dismiss listener. recordId is not set on the request, so only the token and uuid identify
	 * whose history is updated.
	 */
	public void updateHistory(){
		if (smokeNoFlag) {
			smokeValue = "N";
		} else if (smokeYesFlag) {
			smokeValue = "Y";
		} else {
			smokeValue = "";
		}
		
		if (wineNoFlag) {
			wineValue = "N";
		} else if (wineYesFlag) {
			wineValue = "Y";
		} else {
			wineValue = "";
		}
		
		if (stayUpLateNoFlag) {
			stayUpLateValue = "N";
		} else if (stayUpLateYesFlag) {
			stayUpLateValue = "Y";
		} else {
			stayUpLateValue = "";
		}
		
		if (insomniaNoFlag) {
			insomniaValue = "N";
		} else if (insomniaYesFlag) {
			insomniaValue = "Y";
		} else {
			insomniaValue = "";
		}
		
		if (dietLightFlag) {
			dietTasteValue = "LIGHT";
		} else if (dietSaltyFlag) {
			dietTasteValue = "SALTY";
		} else {
			dietTasteValue = "";
		}
		
		if (stressNormalFlag) {
			stressValue = "NORMAL";
		} else if (stressHighFlag) {
			stressValue = "HIGH";
		} else {
			stressValue = "";
		}
		
		// Rebuilt from scratch so tokens from an earlier save are not kept. With the hypertension
		// and coronary flags set the result is "HBPF,CHD", and with no flag set it stays "".
		this.familyHistory = "";
		if (familyHypertensionFlag) {
			this.familyHistory = "HBPF";
		}
		if (familyCoronaryFlag) {
			if (familyHistory != null && familyHistory.length() > 0) {
				this.familyHistory = familyHistory + ",CHD";
			} else {
				this.familyHistory = "CHD";
			}
		}
		if (familyDiabetesFlag) {
			if (familyHistory != null && familyHistory.length() > 0) {
				this.familyHistory = familyHistory + ",STR";
			} else {
				this.familyHistory = "STR";
			}
		}
		if (familyStrokeFlag) {
			if (familyHistory != null && familyHistory.length() > 0) {
				this.familyHistory = familyHistory + ",DIAB";
			} else {
				this.familyHistory = "DIAB";
			}
		}
		
		updateTask = new UpdateHistoryTask(History_Activity.this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(getString(R.string.loading_data));
		loadingDialog.setOnDismissListener(new UpdateDismissListener(this));
		loadingDialog.show();

		String token = prefs.getString("hiconicsdoctor_token", "");
		History_Update pnph = new History_Update();
		pnph.source = "30";
		pnph.token = token;
		pnph.doctorId = uuid;
		pnph.uuid = uuid;
		pnph.smoke = smokeValue;
		pnph.wine = wineValue;
		pnph.stayUpLate = stayUpLateValue;
		pnph.insomnia = insomniaValue;
		pnph.dietTaste = dietTasteValue;
		pnph.emotionalStress = stressValue;
		pnph.hypertensionYear = hypertensionYear;
		pnph.hypertensionValue = hypertensionValue;
		pnph.dyslipidemiaYear = dyslipidemiaYear;
		pnph.dyslipidemiaValue = dyslipidemiaValue;
		pnph.diabetesYear = diabetesYear;
		pnph.diabetesValue = diabetesValue;
		pnph.myocardialInfarctionYear = heartAttackYear;
		pnph.strokeYear = strokeYear;
		pnph.familyDiseaseHistory = familyHistory;
		
		updateTask.execute(pnph);
	}

	/**
	 * Closes the screen with the same slide animation as the top back button.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * Handles taps for the whole form by view id: Yes/No answers, pickers, page navigation and the
	 * final save.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		// Tapping No while it is unselected selects it and clears Yes; the Yes flag ends false
		// whatever it was before. Tapping No again deselects it and leaves the question
		// unanswered. Every lifestyle pair below follows this pattern with its own flags and
		// buttons.
		case R.id.lifestyle_smoke:
			if (!smokeNoFlag) {
				smokeNoFlag = true;
				smokeYesFlag = true;
				smokeNoButton.setBackgroundResource(R.drawable.not_off);
				if (smokeYesFlag) {
					smokeYesFlag = false;
					smokeYesButton.setBackgroundResource(R.drawable.not_open);
				}
			} else {
				smokeNoFlag = false;
				smokeNoButton.setBackgroundResource(R.drawable.not_open);
			}
			break;
		case R.id.lifestyle_smoke_you:
			if (!smokeYesFlag) {
				smokeYesFlag = true;
				smokeNoFlag = true;
				smokeYesButton.setBackgroundResource(R.drawable.not_off);
				if (smokeNoFlag) {
					smokeNoFlag = false;
					smokeNoButton.setBackgroundResource(R.drawable.not_open);
				}
			} else {
				smokeYesFlag = false;
				smokeYesButton.setBackgroundResource(R.drawable.not_open);
			}
			break;
		case R.id.lifestyle_drinking:
			if (!wineNoFlag) {
				wineNoFlag = true;
				wineYesFlag = true;
				drinkNoButton.setBackgroundResource(R.drawable.not_off);
				if (wineYesFlag) {
					wineYesFlag = false;
					drinkYesButton.setBackgroundResource(R.drawable.not_open);
				}
			} else {
				wineNoFlag = false;
				drinkNoButton.setBackgroundResource(R.drawable.not_open);
			}
			break;
		case R.id.lifestyle_drinking_you:
			if (!wineYesFlag) {
				wineYesFlag = true;
				wineNoFlag = true;
				drinkYesButton.setBackgroundResource(R.drawable.not_off);
				if (wineNoFlag) {
					wineNoFlag = false;
					drinkNoButton.setBackgroundResource(R.drawable.not_open);
				}
			} else {
				wineYesFlag = false;
				drinkYesButton.setBackgroundResource(R.drawable.not_open);
			}
			break;
		case R.id.lifestyle_stay_late:
			if (!stayUpLateNoFlag) {
				stayUpLateNoFlag = true;
				stayUpLateYesFlag = true;
				stayUpLateNoButton.setBackgroundResource(R.drawable.not_off);
				if (stayUpLateYesFlag) {
					stayUpLateYesFlag = false;
					this.stayUpLateYesButton.setBackgroundResource(R.drawable.not_open);
				}
			} else {
				stayUpLateNoFlag = false;
				stayUpLateNoButton.setBackgroundResource(R.drawable.not_open);
			}
			break;
		case R.id.lifestyle_stay_late_you:
			if (!stayUpLateYesFlag) {
				stayUpLateYesFlag = true;
				stayUpLateNoFlag = true;
				this.stayUpLateYesButton.setBackgroundResource(R.drawable.not_off);
				if (stayUpLateNoFlag) {
					stayUpLateNoFlag = false;
					stayUpLateNoButton.setBackgroundResource(R.drawable.not_open);
				}
			} else {
				stayUpLateYesFlag = false;
				this.stayUpLateYesButton.setBackgroundResource(R.drawable.not_open);
			}
			break;
		case R.id.lifestyle_insomnia:
			if (!insomniaNoFlag) {
				insomniaNoFlag = true;
				insomniaYesFlag = true;
				insomniaNoButton.setBackgroundResource(R.drawable.not_off);
				if (insomniaYesFlag) {
					insomniaYesFlag = false;
					insomniaYesButton.setBackgroundResource(R.drawable.not_open);
				}
			} else {
				insomniaNoFlag = false;
				insomniaNoButton.setBackgroundResource(R.drawable.not_open);
			}
			break;
		case R.id.lifestyle_insomnia_you:
			if (!insomniaYesFlag) {
				insomniaYesFlag = true;
				insomniaNoFlag = true;
				insomniaYesButton.setBackgroundResource(R.drawable.not_off);
				if (insomniaNoFlag) {
					insomniaNoFlag = false;
					insomniaNoButton.setBackgroundResource(R.drawable.not_open);
				}
			} else {
				insomniaYesFlag = false;
				insomniaYesButton.setBackgroundResource(R.drawable.not_open);
			}
			break;
		case R.id.lifestyle_diet:
			if (!dietLightFlag) {
				dietLightFlag = true;
				dietSaltyFlag = true;
				dietLightButton.setBackgroundResource(R.drawable.not_off);
				if (dietSaltyFlag) {
					dietSaltyFlag = false;
					dietSaltyButton.setBackgroundResource(R.drawable.not_open);
				}
			} else {
				dietLightFlag = false;
				dietLightButton.setBackgroundResource(R.drawable.not_open);
			}
			break;
		case R.id.lifestyle_diet_you:
			if (!dietSaltyFlag) {
				dietSaltyFlag = true;
				dietLightFlag = true;
				dietSaltyButton.setBackgroundResource(R.drawable.not_off);
				if (dietLightFlag) {
					dietLightFlag = false;
					dietLightButton.setBackgroundResource(R.drawable.not_open);
				}
			} else {
				dietSaltyFlag = false;
				dietSaltyButton.setBackgroundResource(R.drawable.not_open);
			}
			break;
		case R.id.lifestyle_pressure:
			if (!stressNormalFlag) {
				stressNormalFlag = true;
				stressHighFlag = true;
				stressNormalButton.setBackgroundResource(R.drawable.not_off);
				if (stressHighFlag) {
					stressHighFlag = false;
					stressHighButton.setBackgroundResource(R.drawable.not_open);
				}
			} else {
				stressNormalFlag = false;
				stressNormalButton.setBackgroundResource(R.drawable.not_open);
			}
			break;
		case R.id.lifestyle_pressure_you:
			if (!stressHighFlag) {
				stressHighFlag = true;
				stressNormalFlag = true;
				stressHighButton.setBackgroundResource(R.drawable.not_off);
				if (stressNormalFlag) {
					stressNormalFlag = false;
					stressNormalButton.setBackgroundResource(R.drawable.not_open);
				}
			} else {
				stressHighFlag = false;
				stressHighButton.setBackgroundResource(R.drawable.not_open);
			}
			break;
		// Moves from the lifestyle page to the past-history page without checks, switching the tab
		// images and title colours to mark the new page.
		case R.id.lifestyle_the_next:
			lifestyleLayout.setVisibility(View.GONE);
			pastHistoryLayout.setVisibility(View.VISIBLE);
			familyHistoryLayout.setVisibility(View.GONE);
			solidImage.setImageResource(R.drawable.ash);
			ashImage.setImageResource(R.drawable.solid);
			familyAshImage.setImageResource(R.drawable.ash);
			lifeTabText.setTextColor(Color.parseColor(getString(R.color.my_fonts_color)));
			pastTabText.setTextColor(Color.parseColor(getString(R.color.top_view_color)));
			familyTabText.setTextColor(Color.parseColor(getString(R.color.my_fonts_color)));
			break;
		// Validates the past-history page before showing the family page. For each illness marked
		// Yes, the texts are copied first and then checked. An empty year, systolic, diastolic,
		// lipid or sugar text shows a toast and returns, keeping the page. Example: year "2010",
		// systolic "120" and diastolic "80" give hypertensionYear "2010-01" and hypertensionValue
		// "120/80".
		case R.id.past_history_the_next:
			if (hypertensionFlag) {
				// "-01" is appended so fillForm's yyyy-MM parsing can read the year back. The
				// append happens before the empty check, so an empty year leaves "-01" stored
				// until the next attempt overwrites it.
				this.hypertensionYear = hypertensionYearText.getText().toString() + "-01";
				sbpInput = sbpText.getText().toString();
				dbpInput = diastolicText.getText().toString();
				hypertensionValue = sbpInput + "/" + dbpInput;
				if (hypertensionYearText.getText().toString().length() <= 0) {
					ToastUtil.show(History_Activity.this, R.string.years);
					return;
				} else if (sbpInput.length() <= 0) {
					ToastUtil.show(History_Activity.this, R.string.sbp);
					return;
				} else if (dbpInput.length() <= 0) {
					ToastUtil.show(History_Activity.this, R.string.dbp);
					return;
				}
			}
			if (dyslipidemiaFlag) {
				this.dyslipidemiaYear = dyslipidemiaYearText.getText().toString() + "-01";
				this.dyslipidemiaValue = dyslipidemiaValueText.getText().toString();
				if (dyslipidemiaYearText.getText().toString().length() <= 0) {
					ToastUtil.show(History_Activity.this, R.string.years);
					return;
				} else if (this.dyslipidemiaValue.length() <= 0) {
					ToastUtil.show(History_Activity.this, R.string.dys);
					return;
				} else if (this.dyslipidemiaValue != null
						&& this.dyslipidemiaValue.length() > 0) {
					// The unit is appended only after the checks pass: "5.2" becomes "5.2mmol/L",
					// which fillForm trims back at the first "m".
					this.dyslipidemiaValue = this.dyslipidemiaValue + "mmol/L";
				}
			}
			if (diabetesFlag) {
				this.diabetesYear = diabetesYearText.getText().toString() + "-01";;
				this.diabetesValue = bloodSugarText.getText().toString();
				if (diabetesYearText.getText().toString().length() <= 0) {
					ToastUtil.show(History_Activity.this, R.string.years);
					return;
				} else if (this.diabetesValue.length() <= 0) {
					ToastUtil.show(History_Activity.this, R.string.bg);
					return;
				} else if (this.diabetesValue != null
						&& this.diabetesValue.length() > 0) {
					this.diabetesValue = this.diabetesValue + "mmol/L";
				}
			}
			if (heartAttackFlag) {
				this.heartAttackYear = heartAttackYearText.getText().toString() + "-01";;
				if (heartAttackYearText.getText().toString().length() <= 0) {
					ToastUtil.show(History_Activity.this, R.string.years);
					return;
				}
			}
			if (strokeFlag) {
				this.strokeYear = strokeYearText.getText().toString() + "-01";;
				if (strokeYearText.getText().toString().length() <= 0) {
					ToastUtil.show(History_Activity.this, R.string.years);
					return;
				}
			}
			lifestyleLayout.setVisibility(View.GONE);
			pastHistoryLayout.setVisibility(View.GONE);
			familyHistoryLayout.setVisibility(View.VISIBLE);
			solidImage.setImageResource(R.drawable.ash);
			ashImage.setImageResource(R.drawable.ash);
			familyAshImage.setImageResource(R.drawable.solid);
			lifeTabText.setTextColor(Color.parseColor(getString(R.color.my_fonts_color)));
			pastTabText.setTextColor(Color.parseColor(getString(R.color.my_fonts_color)));
			familyTabText.setTextColor(Color.parseColor(getString(R.color.top_view_color)));
			break;
		// Back from the family page to the past-history page, with the same page and tab state
		// that lifestyle Next produces.
		case R.id.family_history_the_last:
			lifestyleLayout.setVisibility(View.GONE);
			pastHistoryLayout.setVisibility(View.VISIBLE);
			familyHistoryLayout.setVisibility(View.GONE);
			solidImage.setImageResource(R.drawable.ash);
			ashImage.setImageResource(R.drawable.solid);
			familyAshImage.setImageResource(R.drawable.ash);
			lifeTabText.setTextColor(Color.parseColor(getString(R.color.my_fonts_color)));
			pastTabText.setTextColor(Color.parseColor(getString(R.color.top_view_color)));
			familyTabText.setTextColor(Color.parseColor(getString(R.color.my_fonts_color)));
			break;
		// Back from past history to lifestyle, marking the lifestyle tab as current.
		case R.id.past_history_the_last:
			lifestyleLayout.setVisibility(View.VISIBLE);
			pastHistoryLayout.setVisibility(View.GONE);
			familyHistoryLayout.setVisibility(View.GONE);
			solidImage.setImageResource(R.drawable.solid);
			ashImage.setImageResource(R.drawable.ash);
			familyAshImage.setImageResource(R.drawable.ash);
			lifeTabText.setTextColor(Color.parseColor(getString(R.color.top_view_color)));
			pastTabText.setTextColor(Color.parseColor(getString(R.color.my_fonts_color)));
			familyTabText.setTextColor(Color.parseColor(getString(R.color.my_fonts_color)));
			break;
		// Final save. recordId is zero when fillForm saw pkCollectId 0 or no record has been
		// applied yet, and then a new record is created; any other value updates.
		case R.id.family_history_carry:
			if (recordId == 0) {
				saveNewHistory();
			} else {
				updateHistory();
			}
			break;
		// Answering No to hypertension drops its flag and stored strings and hides the details.
		// The picker texts are left as they were, so answering Yes again shows the earlier picks.
		case R.id.past_history_smoke:
			hypertensionFlag = false;
			hypertensionYear = "";
			hypertensionValue = "";
			sbpLayout.setVisibility(View.GONE);
			pastSmokeNoButton.setBackgroundResource(R.drawable.not_off);
			pastSmokeYesButton.setBackgroundResource(R.drawable.not_open);
			break;
		// Yes only shows the details. The year and value strings are filled later by the
		// past_history_the_next case.
		case R.id.past_history_smoke_you:
			hypertensionFlag = true;
			pastSmokeNoButton.setBackgroundResource(R.drawable.not_open);
			pastSmokeYesButton.setBackgroundResource(R.drawable.not_off);
			sbpLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.past_history_hypertension_year:
			// Finds the option to preselect: the last option contained in the current text wins,
			// so "2010" selects "2010". With no match, yearIndex keeps its previous value.
			String str = hypertensionYearText.getText().toString();
			for (int i = 0; i < yearOptions.length; i++) {
				if (str.contains(yearOptions[i])) {
					yearIndex = i;
				}
			}
			showYearDialog(1);
			break;
		case R.id.past_history_sbp:
			// With ascending options the last contained match is usually the full number. "120"
			// matches only "120"; for diastolic, "100" first matches "10" at index 0 and then
			// "100" at index 90.
			String str2 = sbpText.getText().toString();
			for (int i = 0; i < sbpOptions.length; i++) {
				if (str2.contains(sbpOptions[i])) {
					sbpIndex = i;
				}
			}
			showSbpDialog();
			break;
		case R.id.past_history_diastolic:
			String str3 = diastolicText.getText().toString();
			for (int i = 0; i < dbpOptions.length; i++) {
				if (str3.contains(dbpOptions[i])) {
					dbpIndex = i;
				}
			}
			showDbpDialog();
			break;
		// Same as hypertension No: the flag and both stored strings are cleared, and the detail
		// section is hidden.
		case R.id.past_history_dyslipidemia:
			dyslipidemiaFlag = false;
			dyslipidemiaYear = "";
			dyslipidemiaValue = "";
			dyslipidemiaLayout.setVisibility(View.GONE);
			pastDyslipidemiaNoButton.setBackgroundResource(R.drawable.not_off);
			pastDyslipidemiaYesButton.setBackgroundResource(R.drawable.not_open);
			break;
		case R.id.past_history_dyslipidemia_you:
			dyslipidemiaFlag = true;
			pastDyslipidemiaYesButton.setBackgroundResource(R.drawable.not_off);
			pastDyslipidemiaNoButton.setBackgroundResource(R.drawable.not_open);
			dyslipidemiaLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.past_history_year_dyslip:
			String str4 = dyslipidemiaYearText.getText().toString();
			for (int i = 0; i < yearOptions.length; i++) {
				if (str4.contains(yearOptions[i])) {
					yearIndex = i;
				}
			}
			showYearDialog(2);
			break;
		// Lipid texts are searched like the others; "5.2" is contained only in the option "5.2".
		case R.id.past_history_demia:
			String str5 = dyslipidemiaValueText.getText().toString();
			for (int i = 0; i < lipidOptions.length; i++) {
				if (str5.contains(lipidOptions[i])) {
					lipidIndex = i;
				}
			}
			showLipidDialog();
			break;
		// Diabetes No clears its flag, year and sugar value, and hides the details.
		case R.id.past_history_diabetes:
			diabetesFlag = false;
			diabetesYear = "";
			diabetesValue = "";
			diabetesLayout.setVisibility(View.GONE);
			pastDiabetesNoButton.setBackgroundResource(R.drawable.not_off);
			pastDiabetesYesButton.setBackgroundResource(R.drawable.not_open);
			break;
		case R.id.past_history_diabetes_you:
			diabetesFlag = true;
			pastDiabetesYesButton.setBackgroundResource(R.drawable.not_off);
			pastDiabetesNoButton.setBackgroundResource(R.drawable.not_open);
			diabetesLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.past_history_year_sick:
			String str6 = diabetesYearText.getText().toString();
			for (int i = 0; i < yearOptions.length; i++) {
				if (str6.contains(yearOptions[i])) {
					yearIndex = i;
				}
			}
			showYearDialog(3);
			break;
		// For "12.5" the sugar search first matches "2.5" at index 15 and then "12.5" at index
		// 115, so the full number wins.
		case R.id.past_history_blood_sugar:
			String str7 = bloodSugarText.getText().toString();
			for (int i = 0; i < glucoseOptions.length; i++) {
				if (str7.contains(glucoseOptions[i])) {
					glucoseIndex = i;
				}
			}
			showGlucoseDialog();
			break;
		// Heart attack stores only a year, so only that string is cleared.
		case R.id.past_history_heart_attack:
			heartAttackFlag = false;
			heartAttackYear = "";
			heartAttackLayout.setVisibility(View.GONE);
			pastHeartAttackNoButton.setBackgroundResource(R.drawable.not_off);
			pastHeartAttackYesButton.setBackgroundResource(R.drawable.not_open);
			break;
		case R.id.past_history_heart_attack_you:
			heartAttackFlag = true;
			pastHeartAttackNoButton.setBackgroundResource(R.drawable.not_open);
			pastHeartAttackYesButton.setBackgroundResource(R.drawable.not_off);
			heartAttackLayout.setVisibility(View.VISIBLE);
			break;
		// The view with this id is also heartAttackLayout, bound in onCreate, so the picker opens
		// from that row.
		case R.id.past_history_year_attack:
			String str8 = heartAttackYearText.getText().toString();
			for (int i = 0; i < yearOptions.length; i++) {
				if (str8.contains(yearOptions[i])) {
					yearIndex = i;
				}
			}
			showYearDialog(4);
			break;
		case R.id.past_history_stroke:
			strokeFlag = false;
			strokeYear = "";
			strokeLayout.setVisibility(View.GONE);
			pastStrokeNoButton.setBackgroundResource(R.drawable.not_off);
			pastStrokeYesButton.setBackgroundResource(R.drawable.not_open);
			break;
		case R.id.past_history_stroke_you:
			strokeFlag = true;
			pastStrokeNoButton.setBackgroundResource(R.drawable.not_open);
			pastStrokeYesButton.setBackgroundResource(R.drawable.not_off);
			strokeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.past_history_year_have:
			String str9 = strokeYearText.getText().toString();
			for (int i = 0; i < yearOptions.length; i++) {
				if (str9.contains(yearOptions[i])) {
					yearIndex = i;
				}
			}
			showYearDialog(5);
			break;
		// Family answers only set flags and button looks. They are turned into tokens in
		// saveNewHistory or updateHistory.
		case R.id.family_history_hypertension:
			familyHypertensionNoButton.setBackgroundResource(R.drawable.not_off);
			familyHypertensionYesButton.setBackgroundResource(R.drawable.not_open);
			familyHypertensionFlag = false;
			break;
		case R.id.family_history_hypertension_you:
			familyHypertensionFlag = true;
			familyHypertensionYesButton.setBackgroundResource(R.drawable.not_off);
			familyHypertensionNoButton.setBackgroundResource(R.drawable.not_open);
			break;
		case R.id.family_history_coronary:
			familyCoronaryFlag = false;
			familyCoronaryNoButton.setBackgroundResource(R.drawable.not_off);
			familyCoronaryYesButton.setBackgroundResource(R.drawable.not_open);
			break;
		case R.id.family_history_coronary_you:
			familyCoronaryFlag = true;
			familyCoronaryYesButton.setBackgroundResource(R.drawable.not_off);
			familyCoronaryNoButton.setBackgroundResource(R.drawable.not_open);
			break;
		case R.id.family_history_diabetes:
			familyDiabetesFlag = false;
			familyDiabetesNoButton.setBackgroundResource(R.drawable.not_off);
			familyDiabetesYesButton.setBackgroundResource(R.drawable.not_open);
			break;
		case R.id.family_history_diabetes_you:
			familyDiabetesFlag = true;
			familyDiabetesYesButton.setBackgroundResource(R.drawable.not_off);
			familyDiabetesNoButton.setBackgroundResource(R.drawable.not_open);
			break;
		case R.id.family_history_stroke:
			familyStrokeFlag = false;
			familyStrokeNoButton.setBackgroundResource(R.drawable.not_off);
			familyStrokeYesButton.setBackgroundResource(R.drawable.not_open);
			break;
		case R.id.family_history_stroke_you:
			familyStrokeFlag = true;
			familyStrokeYesButton.setBackgroundResource(R.drawable.not_off);
			familyStrokeNoButton.setBackgroundResource(R.drawable.not_open);
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: prefs, uuid, views and option arrays must all exist before loadHistory runs.
	 * The request reads prefs and uuid, and fillForm and the pickers use the views and arrays.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_activity);

		prefs = getSharedPreferences("hiconicsdoctor.prefs", Context.MODE_PRIVATE);
		// getStringExtra gives null when the extra is absent, and that null is then what the
		// requests carry as uuid.
		uuid = this.getIntent().getStringExtra("uuid");
		titleText = (TextView) findViewById(R.id.whole_top_text);
		titleText.setText(R.string.modify_history_text);
		lifestyleLayout = (LinearLayout) findViewById(R.id.history_lifestyle);
		pastHistoryLayout = (LinearLayout) findViewById(R.id.history_past_history);
		familyHistoryLayout = (LinearLayout) findViewById(R.id.history_family_history);
		solidImage = (ImageView) findViewById(R.id.history_solid);
		ashImage = (ImageView) findViewById(R.id.history_ash);
		familyAshImage = (ImageView) findViewById(R.id.history_family_ash);
		lifeTabText = (TextView) findViewById(R.id.history_life);
		pastTabText = (TextView) findViewById(R.id.history_past);
		familyTabText = (TextView) findViewById(R.id.history_family);
		
		smokeNoButton = (Button) findViewById(R.id.lifestyle_smoke);
		smokeYesButton = (Button) findViewById(R.id.lifestyle_smoke_you);
		drinkNoButton = (Button) findViewById(R.id.lifestyle_drinking);
		drinkYesButton = (Button) findViewById(R.id.lifestyle_drinking_you);
		stayUpLateNoButton = (Button) findViewById(R.id.lifestyle_stay_late);
		stayUpLateYesButton = (Button) findViewById(R.id.lifestyle_stay_late_you);
		insomniaNoButton = (Button) findViewById(R.id.lifestyle_insomnia);
		insomniaYesButton = (Button) findViewById(R.id.lifestyle_insomnia_you);
		dietLightButton = (Button) findViewById(R.id.lifestyle_diet);
		dietSaltyButton = (Button) findViewById(R.id.lifestyle_diet_you);
		stressNormalButton = (Button) findViewById(R.id.lifestyle_pressure);
		stressHighButton = (Button) findViewById(R.id.lifestyle_pressure_you);
		
		pastSmokeNoButton = (Button) findViewById(R.id.past_history_smoke);
		pastSmokeYesButton = (Button) findViewById(R.id.past_history_smoke_you);
		pastDyslipidemiaNoButton = (Button) findViewById(R.id.past_history_dyslipidemia);
		pastDyslipidemiaYesButton = (Button) findViewById(R.id.past_history_dyslipidemia_you);
		pastDiabetesNoButton = (Button) findViewById(R.id.past_history_diabetes);
		pastDiabetesYesButton = (Button) findViewById(R.id.past_history_diabetes_you);
		pastHeartAttackNoButton = (Button) findViewById(R.id.past_history_heart_attack);
		pastHeartAttackYesButton = (Button) findViewById(R.id.past_history_heart_attack_you);
		pastStrokeNoButton = (Button) findViewById(R.id.past_history_stroke);
		pastStrokeYesButton = (Button) findViewById(R.id.past_history_stroke_you);
		sbpLayout = (LinearLayout) findViewById(R.id.past_history_view_sbp);
		hypertensionYearText = (TextView) findViewById(R.id.past_history_year_sbp);
		sbpText = (TextView) findViewById(R.id.past_history_sbp_text);
		diastolicText = (TextView) findViewById(R.id.past_history_diastolic_text);
		dyslipidemiaLayout = (LinearLayout) findViewById(R.id.past_history_view_dyslipidemia);
		dyslipidemiaYearText = (TextView) findViewById(R.id.past_history_year_dyslip_text);
		dyslipidemiaValueText = (TextView) findViewById(R.id.past_history_dyslipidemia_text);
		diabetesLayout = (LinearLayout) findViewById(R.id.past_history_view_linea);
		diabetesYearText = (TextView) findViewById(R.id.past_history_year_text);
		bloodSugarText = (TextView) findViewById(R.id.past_history_blood_sugar_text);
		// heartAttackLayout and strokeLayout are bound to the same ids that onClick treats as
		// their year-picker taps.
		heartAttackLayout = (RelativeLayout) findViewById(R.id.past_history_year_attack);
		heartAttackYearText = (TextView) findViewById(R.id.history_year_attack);
		strokeLayout = (RelativeLayout) findViewById(R.id.past_history_year_have);
		strokeYearText = (TextView) findViewById(R.id.history_year_have);
		
		familyHypertensionNoButton = (Button) findViewById(R.id.family_history_hypertension);
		familyHypertensionYesButton = (Button) findViewById(R.id.family_history_hypertension_you);
		familyCoronaryNoButton = (Button) findViewById(R.id.family_history_coronary);
		familyCoronaryYesButton = (Button) findViewById(R.id.family_history_coronary_you);
		familyDiabetesNoButton = (Button) findViewById(R.id.family_history_diabetes);
		familyDiabetesYesButton = (Button) findViewById(R.id.family_history_diabetes_you);
		familyStrokeNoButton = (Button) findViewById(R.id.family_history_stroke);
		familyStrokeYesButton = (Button) findViewById(R.id.family_history_stroke_you);
		
		// One entry per year from 1916 through the current year. The length is the current year
		// minus 1915 and entry i is i + 1916, so the last entry is the current year.
		Calendar calendar = Calendar.getInstance();
		this.yearOptions = new String[calendar.get(Calendar.YEAR) - 1915];
		for (int i = 0; i < calendar.get(Calendar.YEAR) - 1915; i++) {
			this.yearOptions[i] = String.valueOf(i + 1916);
		}
		
		// 271 systolic values, 30 through 300; entry i is i + 30.
		this.sbpOptions = new String[271];
		for (int i = 0; i < 271; i++) {
			this.sbpOptions[i] = String.valueOf(i + 30);
		}
		
		// 251 diastolic values, 10 through 260; entry i is i + 10.
		this.dbpOptions = new String[251];
		for (int i = 0; i < 251; i++) {
			this.dbpOptions[i] = String.valueOf(i + 10);
		}
		
		// 86 lipid values from 2.5 to 11.0 in steps of 0.1. "%.1f" rounds away the binary error of
		// i * 0.1 and uses the default locale's decimal mark, so the texts do not always contain a
		// dot.
		this.lipidOptions = new String[86];
		for (int i = 0; i <= 85; i++) {
			this.lipidOptions[i] = String.format("%.1f", Double.valueOf(2.5D + i * 0.1D));
		}
		
		// 324 sugar values from 1.0 to 33.3 in steps of 0.1, formatted like the lipid list.
		this.glucoseOptions = new String[324]; 
		for (int i = 0; i < 324; i++) {
			this.glucoseOptions[i] = String.format("%.1f", Double.valueOf(1.0D + i * 0.1D));
		}
		
		// Runs last, once every view, array and preference it relies on is ready.
		loadHistory();
	}

	/**
	 * Each pause and resume is forwarded to Umeng's MobclickAgent after the superclass call,
	 * pairing the analytics session with the activity's visible time.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
