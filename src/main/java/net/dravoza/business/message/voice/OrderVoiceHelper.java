/*
 * Turns an order message into a list of sound keys and hands it to SoundPlayer for queued
 * playback. playOrderVoice drops null or stale messages, then picks a prompt by voice_type. For
 * the amount case, addMoneyWords cuts the integer part at 8 and 4 digits from the right, and
 * numberToWords spells each piece as digit and unit keys. The keys are the names SoundPlayer.init
 * registers, such as "5", "bai" and "yuan".
 */
package net.dravoza.business.message.voice;

import android.text.TextUtils;

import com.base.app.utils.DateUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.dravoza.business.message.bean.MessageOrderBean;

public class OrderVoiceHelper {

    /**
     * The first digit of a four-digit group takes index 0, the second index 1 and the third index
     * 2; the last digit gets no unit key.
     */
    private static String[] NUMBER_WORDS = {"qian", "bai", "shi"};

    public static void playOrderVoice(SoundPlayer soundPlayer,MessageOrderBean bean){
        if(bean==null||bean.getTime_line() < DateUtils.getServerTime()) return;
        List<String> soundList = new ArrayList<>();
        if("1".equals(bean.getVoice_type())){ //待配送
            soundList.add("dps");
            soundPlayer.enqueue(soundList);
        }else if("2".equals(bean.getVoice_type())){
            soundList.add("pay_failed");
            soundPlayer.enqueue(soundList);
        }else if("3".equals(bean.getVoice_type())){ //收款
            String money = bean.getMoney();
            if(TextUtils.isEmpty(money)) return;
            soundList.add("sk");
             addMoneyWords(soundList,money);
             soundPlayer.enqueue(soundList);
        }
    }

    // Spoken sequence of an amount: 亿 group, 万 group, rest of the integer part, decimals, then "yuan"
    private static void addMoneyWords(List<String> soundList,String money) {
         // Example "123456789.05" gives "1","yi", then "2","qian","3","bai","4","shi","5","wan",
         // then the same pattern for "6789", then "dot","0","5","yuan". Each decimal digit is
         // spoken alone.
         String moneyStrs[] = money.split("\\.");
         String integerStr = moneyStrs[0];
         int yiIncrStart = 0;
         if(integerStr.length() > 8){
             String yiStr = integerStr.substring(0,integerStr.length() - 8);
             yiIncrStart = integerStr.length() - 8;
             List<String>  yiWordSounds = numberToWords(yiStr);
             soundList.addAll(yiWordSounds);
             soundList.add("yi");
         }
         int wanIncrStart = yiIncrStart;
         if(integerStr.length() > 4){
             String wanStr = integerStr.substring(wanIncrStart,integerStr.length() - 4);
             wanIncrStart = integerStr.length() - 4;
             List<String>  wanWordSounds = numberToWords(wanStr);
             soundList.addAll(wanWordSounds);
             // A group of all zeros yields no words, so "wan" is omitted. For example, 100000005
             // becomes "1","yi","0","5","yuan".
             if(!wanWordSounds.isEmpty()){
                 soundList.add("wan");
             }
         }
         String bandw = integerStr.substring(wanIncrStart,integerStr.length());
         // Only an integer part of exactly "0" reaches this branch, because numberToWords("0")
         // speaks nothing. With it, "0.5" is read as "0","dot","5","yuan".
         if(bandw.equals("0")){
             soundList.add("0");
         }else{
             List<String>  bandwWordSounds = numberToWords(bandw);
             soundList.addAll(bandwWordSounds);
         }
        if(moneyStrs.length == 2){
            soundList.add("dot");
            int len = moneyStrs[1].length();
            for(int i=0;i<len;i++){
                soundList.add(String.valueOf(moneyStrs[1].charAt(i)));
            }
        }
        soundList.add("yuan");
    }

    private static List<String> numberToWords(String numberStr){
        List<String>  wordsSound = new LinkedList<>();
        int length = numberStr.length();
        // Two-digit values starting with 1 drop the leading "1": "15" becomes "shi","5" and "10"
        // becomes just "shi". A padded group such as "0015" takes the general path instead.
        if(length == 2 && numberStr.charAt(0) == '1'){//处理10到19的数字
            wordsSound.add(NUMBER_WORDS[2]);
            char tempC = numberStr.charAt(1);
            if(tempC != '0' ){
                wordsSound.add(String.valueOf(tempC));
            }
        }else{
            boolean zeroSign = false;
            if (numberStr.charAt(0) == '0'){
                zeroSign = true;
            }
            // Starting at 4 minus the length aligns the index so the final digit has no unit.
            // Strings longer than four characters skip the loop and return an empty list.
            int unitIndex = 4 - length;
            if(numberStr.length() <= 4){
                for(int i=0;i<length;i++){
                    if(numberStr.charAt(i) != '0'){
                        // A run of zeros before a non-zero digit is spoken as one "0", and
                        // trailing zeros are not spoken at all. For example, "1005" gives
                        // "1","qian","0","5".
                        if(zeroSign){
                            wordsSound.add("0");
                        }
                        wordsSound.add(String.valueOf(numberStr.charAt(i)));
                        if(i != length - 1){
                            wordsSound.add(NUMBER_WORDS[unitIndex]);
                        }
                        zeroSign = false;
                    }else{
                        zeroSign = true;
                    }
                    unitIndex++;
                }
            }
        }
        return wordsSound;
    }

}
