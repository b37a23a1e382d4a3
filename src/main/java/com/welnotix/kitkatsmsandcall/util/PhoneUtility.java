/*
 * Wraps libphonenumber to compare two numbers and to reformat a number relative to the network's
 * country. Three match types count as a match: EXACT_MATCH, NSN_MATCH and SHORT_NSN_MATCH.
 * FixPhoneNumber parses the number with the network country as the default region. It uses
 * national format when the number's dial code equals the network's and international format
 * otherwise, then strips the spaces.
 */
package com.welnotix.kitkatsmsandcall.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneUtility{

	public static boolean isNumberMatch(String firstNumber, String secondNumber){

		boolean result = false;
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		PhoneNumberUtil.MatchType type = phoneUtil.isNumberMatch(firstNumber, secondNumber);

		switch (type){
		case EXACT_MATCH:
			result = true;
			break;
		case NO_MATCH:
			result = false;
			break;
		case NOT_A_NUMBER:
			result = false;
			break;
		case NSN_MATCH:
			result = true;
			break;
		case SHORT_NSN_MATCH:
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	public static String FixPhoneNumber(Context ctx, String rawNumber){
		TelephonyManager telMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// The ISO code is upper-cased to fit libphonenumber region codes; for example, "us"
		// becomes "US".
		String curLocale = telMgr.getNetworkCountryIso().toUpperCase();

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		String curDCode = String.format("%d", phoneUtil.getCountryCodeForRegion(curLocale));
		String ourDCode = curDCode;
		// For a leading '+', the dial code is the text between '+' and the first '(', or else the
		// first '-', or else the first space. For example, "+44 20 7946" gives "44". With none of
		// these separators, ourDCode keeps the network code, so national format is chosen.
		if (rawNumber.indexOf("+") == 0){
			int bIndex = rawNumber.indexOf("(");
			int hIndex = rawNumber.indexOf("-");
			int eIndex = rawNumber.indexOf(" ");
			if (bIndex != -1){
				ourDCode = rawNumber.substring(1, bIndex);
			} else if (hIndex != -1){
				ourDCode = rawNumber.substring(1, hIndex);
			} else if (eIndex != -1){
				ourDCode = rawNumber.substring(1, eIndex);
			}
		}

		Phonenumber.PhoneNumber phoneNumberProto;

		try{
			phoneNumberProto = phoneUtil.parse(rawNumber, curLocale);
		} catch (NumberParseException e){
			// Input that does not parse is returned unchanged.
			return rawNumber;
		}

		String fixedNumber;
		if (curDCode.compareTo(ourDCode) == 0){
			fixedNumber = phoneUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
		} else{
			fixedNumber = phoneUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
		}
		rawNumber = fixedNumber.replace(" ", "");

		return rawNumber;
	}
}
