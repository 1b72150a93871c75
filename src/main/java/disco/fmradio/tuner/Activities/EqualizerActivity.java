/*
 * Shows a five-band equalizer screen over a global Equalizer, with a spinner of the device's
 * presets and a banner ad. onCreate builds the Equalizer first, then setupViews reads its level
 * range, binds the labels and bars, and wires the bar listeners and preset spinner, which all read
 * the shared equalizer and minLevel fields. Each bar's progress is a band level offset by
 * minLevel, so progress 0 is the lowest level, and moving a bar writes minLevel+progress back to
 * its band. Choosing a preset applies it and moves all five bars to that preset's levels.
 */
package disco.fmradio.tuner.Activities;

import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import disco.fmradio.tuner.R;
import disco.fmradio.tuner.Utility.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

public class EqualizerActivity extends AppCompatActivity {
    TextView freq1Label;
    TextView freq2Label;
    TextView freq3Label;
    TextView freq4Label;
    TextView freq5Label;
    /**
     * Lowest and highest band level reported by the Equalizer; both stay 0 until setupViews reads
     * getBandLevelRange, and minLevel is the zero point that converts between bar progress and
     * band level.
     */
    short minLevel = 0;
    short maxLevel = 0;
    short bandCount = 0;
    Spinner presetSpinner;
    Equalizer equalizer;
    Toolbar toolbar;
    String[] presetNames = {"Normal", "Classical", "Dance", "Flat", "Heavy Metal", "Hip Hop", "Jazz", "Pop"};
    RelativeLayout controlsLayout;
    VerticalSeekBar bar1;
    VerticalSeekBar bar2;
    VerticalSeekBar bar3;
    VerticalSeekBar bar4;
    VerticalSeekBar bar5;
    /**
     * Must run before anything else touches equalizer, because setupViews and the listeners it
     * installs all query it. The fixed values then put each bar on a 0..2000 scale; for example,
     * with minLevel -1500, a progress of 1800 corresponds to a level of 300.
     */
    public void setupEqualizer(){
        // Priority 0 on audio session 0; setEnabled(true) is needed for band changes to take
        // effect on the output.
        equalizer = new Equalizer(0,0);
        equalizer.setEnabled(true);
        setupViews();
        bar1.setProgress(1800);
        bar1.setMax(2000);
        bar1.updateLayoutSize();
        bar2.setProgress(1500);
        bar2.setMax(2000);
        bar2.updateLayoutSize();
        bar3.setProgress(1500);
        bar3.setMax(2000);
        bar3.updateLayoutSize();
        bar4.setProgress(1500);
        bar4.setMax(2000);
        bar4.updateLayoutSize();
        bar5.setProgress(1800);
        bar5.setMax(2000);
        bar5.updateLayoutSize();
    }
    /**
     * The labels and bars must be bound before setupBandListeners and setupPresetSpinner run at
     * the end, since both write to them and read minLevel set just above.
     */
    public void setupViews(){
        controlsLayout = (RelativeLayout)findViewById(R.id.LinearLayoutEqual);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.menu_home_equalizer);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        presetSpinner = (Spinner)findViewById(R.id.spinner);
        TextView decibelUpperLabel = new TextView(this);
        bandCount = equalizer.getNumberOfBands();
        // The range is [min, max] in millibels; the array is fetched once per index here.
        minLevel = equalizer.getBandLevelRange()[0];
        maxLevel = equalizer.getBandLevelRange()[1];
        freq1Label = (TextView)findViewById(R.id.tv_1);
        freq2Label = (TextView)findViewById(R.id.tv_2);
        freq3Label = (TextView)findViewById(R.id.tv_3);
        freq4Label = (TextView)findViewById(R.id.tv_4);
        freq5Label = (TextView)findViewById(R.id.tv_5);
        bar1= (VerticalSeekBar)findViewById(R.id.bar_1);
        bar2= (VerticalSeekBar)findViewById(R.id.bar_2);
        bar3= (VerticalSeekBar)findViewById(R.id.bar_3);
        bar4= (VerticalSeekBar)findViewById(R.id.bar_4);
        bar5= (VerticalSeekBar)findViewById(R.id.bar_5);
        setupBandListeners();
        setupPresetSpinner();

    }
    /**
     * Initializes the Mobile Ads SDK with the string resource, then loads one banner request into
     * adView, which exists only after setContentView.
     */
    public void setupAds() {
        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.banner_ad_unit_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    /**
     * Lists the Equalizer's own preset names in preset index order, so a spinner position equals
     * the preset number later passed to usePreset.
     */
    public void setupPresetSpinner(){
        List list = new ArrayList();
        for (short i = 0; i < equalizer.getNumberOfPresets(); i++){
            list.add(equalizer.getPresetName(i));
        }
        // The same spinner_item layout is used for the closed spinner and for each drop-down
        // entry.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this,R.layout.spinner_item,list);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        presetSpinner.setAdapter(arrayAdapter);
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the device equalizer has at least five bands, since bands 0 to 4 are
                // read below. Each bar is set to the preset's level minus the range minimum; for
                // example, a level of 0 with minimum -1500 gives progress 1500. A Spinner also
                // reports its initial selection, so this can run once without user input.
                equalizer.usePreset((short)position);
                short minimumBand = equalizer.getBandLevelRange()[0];
                bar1.setMax(2000);
                bar1.setProgress((equalizer.getBandLevel((short)0)-minimumBand));
                bar1.updateLayoutSize();
                bar2.setMax(2000);
                bar2.setProgress((equalizer.getBandLevel((short)1)-minimumBand));
                bar2.updateLayoutSize();
                bar3.setMax(2000);
                bar3.setProgress((equalizer.getBandLevel((short)2)-minimumBand));
                bar3.updateLayoutSize();
                bar4.setMax(2000);
                bar4.setProgress((equalizer.getBandLevel((short)3)-minimumBand));
                bar4.updateLayoutSize();
                bar5.setMax(2000);
                bar5.setProgress((equalizer.getBandLevel((short)4)-minimumBand));
                bar5.updateLayoutSize();
                Log.d("bar_progress_1",""+bar1.getProgress());
                Log.d("bar_progress_2",""+bar2.getProgress());
                Log.d("bar_progress_3",""+bar3.getProgress());
                Log.d("bar_progress_4",""+bar4.getProgress());
                Log.d("bar_progress_5",""+bar5.getProgress());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Fills each frequency label and bar from bands 0 to 4, then attaches listeners that push bar
     * movement into the Equalizer; equalizer and minLevel must already be set.
     */
    public void setupBandListeners(){
        // Division binds tighter than string concatenation, so the center frequency in milliHertz
        // is first divided as an int and then shown in Hertz: 60000 becomes "60" and 14000000
        // becomes "14000".
        freq1Label.setText(""+equalizer.getCenterFreq((short)0)/1000);
        bar1.setProgress(equalizer.getBandLevel((short)0)-minLevel);
        freq2Label.setText(""+equalizer.getCenterFreq((short)1)/1000);
        bar2.setProgress(equalizer.getBandLevel((short)1)-minLevel);
        freq3Label.setText(""+equalizer.getCenterFreq((short)2)/1000);
        bar3.setProgress(equalizer.getBandLevel((short)2)-minLevel);
        freq4Label.setText(""+equalizer.getCenterFreq((short)3)/1000);
        bar4.setProgress(equalizer.getBandLevel((short)3)-minLevel);
        freq5Label.setText(""+equalizer.getCenterFreq((short)4)/1000);
        bar5.setProgress(equalizer.getBandLevel((short)4)-minLevel);
        LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight =1;
        // Progress runs from 0 to the bar's max, so minLevel+progress maps back to a band level,
        // cast to short; for example, minLevel -1500 and progress 2000 gives 500.
        bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                equalizer.setBandLevel((short)0,(short)(minLevel+progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same mapping for band 1; bars 3 to 5 repeat it for bands 2 to 4.
        bar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                equalizer.setBandLevel((short)1,(short)(minLevel+progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                equalizer.setBandLevel((short)2,(short)(minLevel+progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                equalizer.setBandLevel((short)3,(short)(minLevel+progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                equalizer.setBandLevel((short)4,(short)(minLevel+progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the layout inflates, and
        // setupEqualizer relies on the views created by setContentView.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup);
        setupEqualizer();
        setupAds();

    }
}
