/*
 * Shows one text page picked by the "textcode" intent extra: the terms and conditions, the privacy
 * policy, or help for a service screen. The two legal pages are built here in Arabic or English,
 * chosen by GlobalVar.language_code. Service help is fetched by a PreLoadData background task,
 * which sends the code to RatingController.getInfoString and writes the reply into txt2 when it
 * arrives. All body text uses paired marker tokens (@@ for headings, ## for paragraphs, plus a few
 * others). getformatted turns each pair into styled spans and strips the markers, one pair at a
 * time, through setSpanBetweenTokens. The Title and txt2 views are shared by every path, so
 * onCreate must look them up before any page method or the task touches them.
 */
package com.meltefen.fewacustomer;

import Controller.RatingController;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One screen serves three kinds of page. onCreate decides which one from the intent, once. After
 * that, only the font buttons and the background reply change what is shown.
 */
public class activity_terms extends Activity {

	/**
	 * Both fields are set to this activity in onCreate. They serve as the Context for alerts, the
	 * progress dialog and resource lookups made from the anonymous listeners and the inner
	 * AsyncTask, where a bare this would name the inner object instead.
	 */
	activity_terms parent;
	 activity_terms parentt;
	 /**
	  * Title holds the page heading and txt2 the formatted body. The page methods and the
	  * background task write into them, so both must be assigned before any of those run.
	  */
	 TextView Title;
	 TextView txt2;
	 /**
	  * Text size in scaled pixels that the two size buttons step by 2. It is not applied to txt2
	  * at start, so the layout's own size stays until the first click, which sets 11 or 15.
	  */
	 float fontsize=13;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android rejects a feature
		// request made after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_terms);
		parent=this;
		parentt=this;
		// This view is only ever hidden here. It disappears for the terms and privacy pages and
		// keeps its layout state for every other code.
		TextView signout = (TextView)findViewById(R.id.Lang);
		Title = (TextView)findViewById(R.id.Title);
		txt2 = (TextView)findViewById(R.id.txt2);
		Intent intent =getIntent();
		ImageView profile_goback = (ImageView)findViewById(R.id.profile_goback);
		// The back image only finishes the activity, which returns to the screen that started it.
		profile_goback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 finish();
				}
		});
		
		// These two labels act as buttons and resize only the body text in txt2, never the Title.
		TextView info_small = (TextView)findViewById(R.id.info_small);
		TextView info_large = (TextView)findViewById(R.id.info_large);
		info_small.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// A shrink is allowed only from 13 upward. From 13 the size goes to 11 and
					// then stops, since 11 fails the guard. From 15 it goes to 13 and then 11, so
					// 11 is the smallest size reachable.
					if(fontsize>=13)
					{
					fontsize=(fontsize-2);
					txt2.setTextSize(fontsize);
					}
				}
				catch(Exception er)
				{}
			}
		});
		
		info_large.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Growth is allowed only below 21, so steps run 13, 15, 17, 19, 21 and stop.
					// Together with the shrink guard, and because each step is 2 from an odd
					// start, every reachable size is an odd value from 11 to 21.
					if(fontsize<21)
					{
						fontsize=(fontsize+2);
						txt2.setTextSize(fontsize);
					}
				}
				catch(Exception er)
				{}
			}
		});
		// The extra must be present, because equals is called on it directly. Only the exact
		// values "TND|" and "PPO|" build the legal pages here. Any other value, such as
		// "MYPROFILE|", goes to PopulateServicesText, which also needs a "|" inside it.
		if(intent.getStringExtra("textcode").equals("TND|"))
		{
			PopulateTermsNConditions();
			signout.setVisibility(TextView.GONE);
		}
		else if(intent.getStringExtra("textcode").equals("PPO|"))
		{
			PrivacyPolicy();
			signout.setVisibility(TextView.GONE);
		}
		else
		{
			// For service codes the header view is left visible. The body comes later, when the
			// background fetch started in PopulateServicesText delivers its reply.
			PopulateServicesText(intent.getStringExtra("textcode"));
		}
	}
	
	/**
	 * Builds the privacy policy as marked text and renders it once through getformatted. Headings
	 * sit in @@ pairs and paragraphs in ## pairs. Unlike PopulateTermsNConditions there is no try
	 * block around this work, so an exception here propagates out of onCreate.
	 */
	public void PrivacyPolicy(){
		String content= "";
		// Only the exact value "ar" selects Arabic; any other value, including a different case,
		// falls to the English branch.
		if(GlobalVar.language_code.equals("ar"))
		{
			Title.setText("سياسة الخصوصية");
			content+="##لا تقوم مرافق الميناء بجمع معلومات شخصية عنك عندما تقوم بزيارة الموقع ، إلا إذا اخترت تقديم معلوماتك لنا ، وإن فعلت ذلك فإننا سنستخدمها لإنجاز طلبك للحصول على معلومات أو خدمات ، أو إرسال إشعارات أو إعلانات أو معلومات ، وباستخدامك لهذا الموقع فإنك توافق على شروط سياسة الخصوصية هذه .##";
			// Paragraph breaks are placed outside the ## pairs, so they stay unstyled once the
			// markers are stripped.
			content+="\n\n ";
			content+="##لن يتم الإفصاح عن المعلومات الشخصية لأي جهة إلا في حالة طلبها قانونياً أو قيام الهيئة بإجراءات قانونية .##";
			content+="\n\n ";
			content+="##مرافق الميناء لا تقوم بتخزين تفاصيل بطاقة الائتمان للمتعامل في قاعدة البيانات أو الخادم، ويتم معالجتها من خلال SSL##";
			content+="\n\n @@سياسة الاسترداد:@@ \n";
			content+="##في حالة وجود طلبات الاسترداد، يرجى إرسال رسالة الكترونية الى onlinepayment@harborutilities.example مع بيان التفاصيل التالية:##";
			content+="\n\n##لعناية إدارة الإيرادات والائتمان ( استرداد مبالغ مسددة)##";
			content+="\n##رقم التواصل ( يفضل أن يكون رقم الهاتف المتحرك ).##";
			content+="\n##تاريخ المعاملة##";
			content+="\n##مبلغ المعاملة##";
			content+="\n##سبب الاسترداد##";
			// The newline inside this ## pair ends up inside the styled span, so the sentence
			// starts on its own line but keeps the paragraph style.
			content+="\n##\nتستغرق اجراءات طلب الاسترداد فترة 10-15 يوم عمل وسيظهر المبلغ المعاد في الكشف القادم لحساب البطاقة الائتمانية للمتعامل. ##";
			content+="\n\n @@القوانين السارية :@@ \n";
			content+="##تكون قوانين دولة الإمارات العربية المتحدة وحدها هي القوانين واجبة التطبيق في كل ما يتعلق بالنزاعات التي قد تنشأ من جراء استخدام هذا الموقع الإلكتروني ، كما تختص محاكم دولة الإمارات العربية المتحدة حصرياً بالنظر في تلك النزاعات والبت فيها . ##";
			content+="\n\n @@تعديل سياسة الخصوصية :@@ \n";
			content+="##تحتفظ الهيئة بالحق في إجراء أي تعديل لشروط سياسة الخصوصية دون الحاجة إلى تقديم إخطار . ويعد استمرارك في استخدام موقعنا قبولاً لهذه التغييرات .##";
			
		}
		else{
			Title.setText("Privacy Policy");
			content+="##Harbor Utilities shall not collect personal information about you when accessing the website unless you choose specifically and willingly to provide such information to us. If you do that, we shall use such details only to process your application for obtaining information or services, and to send notifications, announcements and information . By using this website, you approve and accept these terms and conditions for privacy. ##";
			content+="\n##Harbor Utilities will not disclose personal information to third parties, except when required to do so by law and in connection with any legal proceedings .  ##";
			content+="\n##Harbor Utilities does not store client's credit card details in their data base or server, which is process through SSL environment.  ##";
			
			

			content+="\n\n@@REFUND POLICY @@ \n";
			content+="##Any refund related issues please send an email to onlinepayment@harborutilities.example by furnishing the following details:- ##";
			
			
			content+="\n##Attention Revenue & Credit Department, - (online payment refund)##";
			content+="\n##Contract Number (preferred mobile No.)##";
			content+="\n##Date transaction was processed##";
			content+="\n##Amount of transaction##";
			content+="\n##Reason for refund##";
			content+="\n##The refund process will take 10-15 working days and refund credit will be reflected in client's next credit card statement. ##";
			

			content+="\n\n@@APPLICABLE LAWS @@\n";
			content+="##Applicable laws of the United Arab Emirates only shall be implemented in connection to any disputes arising from using this website. In addition, courts of the United Arab Emirates shall be the exclusive jurisdiction to consider and settle such disputes.\n##";
			
			
			content+="\n\n@@PRIVACY POLICY CHANGES@@\n";
			content+="##Harbor Utilities reserves the right to change this Privacy Policy at any time. The latest version of the Privacy Policy will be always published to Harbor Utilities web site##";
			
			
			
		}
		// Both language versions hold 12 ## pairs and 3 @@ pairs. getformatted therefore makes 12
		// passes: the @@ pairs are stripped in the first three, and one ## pair is stripped in
		// every pass.
		txt2.setText(getformatted(content));
			
	}
	
	/**
	 * Builds the terms page as marked text, the same way as PrivacyPolicy. A failure is caught and
	 * shown in an alert instead of leaving onCreate.
	 */
	public void PopulateTermsNConditions()
	{
		try{
			String content= "";
			if(GlobalVar.language_code.equals("ar"))
			{	Title.setText("الشروط والأحكام");
				// Assigning with = rather than += makes this the first block; every later section
				// appends a @@ heading followed by a ## paragraph.
				content= "@@القبول@@ \n";
				content+="##يرجى قراءة هذه البنود والشروط بعناية, وهي التي تحكم دخولك واستعمالك لهذا الموقع (www.harborutilities.example).##";
				content+="\n##وإذا كنت لا توافق عليها يرجى عدم الدخول. إن استمرارك في استخدام الموقع و/أو أية خدمات موجودة بالموقع يعني أنك توافق على وتلتزم بهذه البنود والشروط.##";

				content+="\n\n@@حقوق المؤلف © مرافق الميناء - جميع الحقوق محفوظة@@ \n";
				content+="##حقوق المؤلف في الصفحات والشاشات التي تعرض الصفحات والمعلومات والمواد المنشورة بها وفي ترتيبها مملوكة لمرافق الميناء, إلا إذا ذكر غير ذلك. ##";
				content+="\n\n@@استعمال المعلومات والمواد@@";
				content+="##المعلومات والمواد الواردة في هذه الصفحات - البنود والشروط والأوصاف التي تظهر - خاضعة للتغيير, ولا تتوفر جميع الخدمات والمنتجات في جميع المناطق الجغرافية. إن أحقيتك في استخدام منتجات أو خدمات معينة تخضع لقرار وقبول الهيئة النهائي. ##";
				content+="\n\n@@نطاقات محددة@@";
				content+="##هناك نطاقات محددة بالموقع يتوجب عليك التسجيل قبل دخولها, وبذلك توافق على أن أية معلومات تقدمها على الموقع صحيحة وكاملة. كما أنك مسئول عن تحديث بياناتك الشخصية عند حدوث تغيير بها. وقيامك بالتسجيل في موقع الهيئة يعني تلقائياً أنك توافق على هذه البنود والشروط وعلى سياسة الأمن والخصوصية المتبعة بالهيئة. وجميع المواد على موقع الهيئة تتمتع بحقوق المؤلف ولا يجوز نسخ أو توزيع أو بث أو استخدام تلك المواد إلا بإذن خطي من الهيئة, وأي استخدام غير مصرح به يعتبر إخلالاً بقوانين الملكية الفكرية والعلامات التجارية. ##";
				
				content+="\n\n@@عدم الضمان@@";
				content+="##المعلومات والمواد الواردة بهذا الموقع, بما في ذلك النصوص والرسومات والروابط والبنود الأخرى وارده هنا على أساس 'كما هي' 'كما تتوفر', ولا تضمن الهيئة دقة أو ملائمة أو اكتمال تلك المعلومات أو المواد ولا تتحمل مسؤولية أية أخطاء أو سهو وارد بها ولا تضمن بأي شكل سواء ضمناً أو صراحةً أو قانونياً, بما في ذلك ودون تحديد, عدم التعدي على حقوق طرف ثالث أو الملكية أو العمل التجاري أو الملائمة لأغراض معينة أو الخلو من فيروسات الحاسوب وذلك فيما يتعلق بالمعلومات أو المواد. ##";
				
				
				content+="\n\n@@عدم المسؤولية@@";
				content+="##الهيئة غير مسئولة عن أية أعطال فنية أو برامجية أو بالمعدات مهما كان نوعها أو فقدان أو عدم توفر الربط أو عدم الاكتمال أو التشويش أو التأخير في البث. ولن تتحمل أية مسؤولية عن أية أضرار, بما في ذلك ودون تحديد, الأضرار المباشرة وغير المباشرة والخاصة والعرضية أو الاستتباعية أو الخسائر أو النفقات الناجمة عن هذا الموقع أو استخدامه أو عدم القدرة على استخدامه من قبل أي طرف أو الاعتماد على محتويات هذا الموقع أو فيما يتعلق بأي إخفاق أو خلل أو سهو أو انقطاع أو عطل أو تأخير في التشغيل أو البث أو فيروس الحاسوب أو الخلل في الشبكة أو النظام, حتى لو تم إبلاغ الهيئة أو ممثليها باحتمال وقوع مثل ذلك الضرر أو الخسائر أو النفقات أو الارتباط المباشر مع صفحات أخرى على الشبكة والتي هي على مسؤوليتك الخاصة, ولم تقم الهيئة بالتحقق أو مراقبة أو الموافقة على صحة أو رأي الصفحات الأخرى التي توفرها مثل تلك المصادر. ##";
				content+="\n##ويكون بند عدم المسؤولية هذا ساري المفعول بالحد الأقصى الذي يسمح به القانون.##";
				
				content+="\n\n@@البيانات المقدمة@@";
				content+="##جميع المعلومات المقدمة إلى الهيئة عبر هذا الموقع سيتم اعتبارها وتبقى من ممتلكات الهيئة و يكون لها حرية الاستخدام لأي غرض لأية أفكار أو مفاهيم أو تقنيات أو أساليب واردة في المعلومات التي يقدمها الزائر للهيئة من خلال هذا الموقع. ولن تخضع الهيئة لأية التزامات بالسرية فيما يتعلق بالمعلومات المقدمة, باستثناء ما توافق عليه الهيئة أو متفق عليه تحديداً أو يتطلبه القانون. ##";
				
				content+="\n\n@@تفاصيل بطاقة الائتمان@@";
				content+="##أنت توافق وتفهم وتؤكد بأن تفاصيل بطاقة الائتمان التي قدمتها للحصول على الخدمة صحيحة وبأنك لن تستخدم بطاقة ائتمان لا تخصك, أي يتوجب عليك في معاملة بطاقة الائتمان استخدام بطاقتك الخاصة. كما أنك توافق وتتعهد بتقديم بيانات صحيحة وسارية عن بطاقة الائتمان إلى موقع الهيئة. كما أن المعلومات المقدمة لن يتم استخدامها أو مشاركتها مع الهيئة من قبل أي طرف ثالث إلا إذا كان ذلك مطلوباً في حالات الخداع أو حسب متطلبات القانون أو من المحكمة. ولن تكون الهيئة مسئولة عن أي أعمال خداع باستخدام البطاقة, وتكون مسؤولية مثل هذه الأعمال عليك أو يقع على عاتقك مسؤولية إثباتها. ##";
				
				content+="\n\n@@المعاملات المرفوضة / المخادعة @@";
				content+="##تحتفظ الهيئة بحقها في استعادة تكلفة الخدمات ونفقات التحصيل وأتعاب المحامين من الأشخاص الذين يستخدمون الخداع بالموقع. كما تحتفظ بحقها في اتخاذ الإجراءات القانونية ضد مثل أولئك الأشخاص وضد أية أعمال غير قانونية أو خرق لهذه البنود والشروط. ##";
				
				content+="\n\n@@الإلغــاء@@";
				content+="##يمكن للهيئة إلغاء الدخول إلى موقعها / مواقعها لأي سبب بما في ذلك قلة الاستخدام أو مخالفة هذه السياسة أو سياسة الخصوصية ويمكنها إلغاء هذه الاتفاقية في أي وقت ودون إشعار لأي سبب من الأسباب. ##";
				content+="\n##كذلك يمكن للمستخدمين إلغاء هذه الاتفاقية بعد تقديم إشعار مسبق للهيئة. ##";
				
				
				content+="\n\n@@التعديل@@";
				content+="##تخضع هذه البنود والشروط للتعديل في أي وقت ودون إشعار. ##";
				
				content+="\n\n@@القوانين السارية والاختصاص القضائي@@";
				content+="##وضعت مرافق الميناء هذه البنود والشروط لزيارة الموقع حسب قوانين الحكومة الاتحادية, وإذا قام أي شخص بخرق هذه البنود والشروط, فإن الهيئة تحتفظ بحقها في اللجوء لتلك القوانين لحماية ممتلكاتها وبياناتها. ويكون لمحاكم دولة الإمارات الاختصاص القضائي الحصري لتسوية أية نزاعات متعلقة بذلك.##";
				
			}
			else{
				Title.setText("Terms & Conditions");
				// The English terms hold 12 @@ pairs and 12 ## pairs, so getformatted makes 12
				// passes and strips one of each per pass. The Arabic version has 15 ## pairs
				// against 12 @@ pairs, so it takes 15 passes.
				content= "@@ACCEPTANCE @@ \n";
				content+="##Please read these Terms and Conditions carefully. These are the general Terms and Conditions governing your access and use of this website (www.harborutilities.example). IF YOU DO NOT AGREE WITH THESE TERMS AND CONDITIONS, PLEASE DO NOT USE THIS SITE. By continuing to use the Site and/or any of the services shown on the Site, you agree to be bound by these Terms and Conditions.  ##";
				content+="\n\n@@COPYRIGHT © HARBOR UTILITIES, ALL RIGHTS RESERVED @@ \n ";
				content+="##Copyright in the pages and in the screens displaying the pages, and in the information and material therein and in their arrangement, is owned by Harbor Utilities unless otherwise indicated.  ##";
				content+="\n\n@@USE OF INFORMATION AND MATERIALS @@ \n ";
				content+="##The information and materials contained in these pages - and the terms, conditions, and descriptions that appear - are subject to change. Not all products and services are available in all geographic areas. Your eligibility for particular products and services is subject to Harbor Utilities' final determination and acceptance.   ##";
				content+="\n\n@@RESTRICTED AREAS @@ \n ";
				content+="##Certain areas of the website, require you to register with the Authority. You agree that all information, which you provide on the website is complete and accurate. You are also responsible for the update of your personal information whenever it is changed. By registering with the Authority you automatically agree with this Terms and Conditions, as well as with the Authority's Security and Privacy Policy. All materials on Harbor Utilities' web site are copyright protected. No material from the site may be copied, distributed, transmitted or used without expressed written permission from Harbor Utilities. Any unauthorized misuse of copyrighted materials could be in violation of copyright, trademark, publicity or privacy laws.  ##";
				content+="\n\n@@NO WARRANTY @@ \n";
				content+="##The information and materials contained in this site, including text, graphics, links or other items - are provided 'as is,' 'as available'. Harbor Utilities does not warrant the accuracy, adequacy or completeness of the information and materials and expressly disclaims liability for errors or omissions therein. No warranties of any kind, implied, express or statutory, including but not limited to the warranties of non-infringement of third party rights, title, merchantability, fitness for a particular purpose and freedom from computer virus, are given in conjunction with the information and materials.  ##";
				content+="\n\n@@EXCLUSION OF LIABILITY  @@ \n ";
				content+="##Harbor Utilities is not responsible for any technical, hardware or software failures of any kind; lost or unavailable network connections; incomplete, garbled or delayed transmissions. It assumes no liability for any damages, including without limitation direct or indirect, special, incidental, or consequential damages, losses or expenses arising in connection with this site or use thereof or inability to use by any party, or reliance on the contents of this site, or in connection with any failure of performance, error, omission, interruption, defect, delay or failure in operation or transmission, computer virus or line or system failure, even if Harbor Utilities, its representatives, are advised of the possibility of such damages, losses or expense, hyperlinks to other internet resources are at your own risk; the content, accuracy, opinions expressed, and other links provided by these resources are not investigated, verified, monitored, or endorsed by Harbor Utilities. This Exclusion clause shall take effect to the fullest extent permitted by law.   ##";
				content+="\n\n@@SUBMISSION @@ \n ";
				content+="##All information submitted to Harbor Utilities via this site shall be deemed and remain the property of Harbor Utilities who shall be free to use, for any purpose, any ideas, concepts, know-how or techniques contained in information a visitor to this site provides Harbor Utilities through this site. Harbor Utilities shall not be subject to any obligations of confidentiality or privacy regarding submitted information except as agreed by the Harbor Utilities or as otherwise specifically agreed or required by law.   ##";
				
				content+="\n\n@@CREDIT CARD DETAILS @@ \n ";
				content+="##You agree, understand and confirm that the credit card details provided by you for availing of services will be correct and accurate and you shall not use the credit card which is not lawfully owned by you, i.e. in a credit card transaction, you must use your own credit card. You further agree and undertake to provide the correct and valid credit card details to Harbor Utilities' web site. Further the said information will not be utilized and shared by Harbor Utilities with any of the third parties unless required for fraud verifications or by law, regulation or court order. Harbor Utilities will not be liable for any credit card fraud. The liability for use of a card fraudulently will be on you and the onus to 'prove otherwise' shall be exclusively on you.   ##";
				

				content+="\n\n@@FRAUDULENT /DECLINED TRANSATIONS @@ \n ";
				content+="##Harbor Utilities reserves the right to recover the cost of services, collection charges and lawyers fees from persons using the Site fraudulently. Harbor Utilities reserves the right to initiate legal proceedings against such persons for fraudulent use of the Site and any other unlawful acts or acts or omissions in breach of these terms and conditions.   ##";
				

				content+="\n\n@@TERMINATION @@ \n ";
				content+="##Harbor Utilities may cancel access to its site/s for any reason, including lack of use or violation of this policy or its Privacy Policy and may terminate this agreement at any time without notice for any reason whatsoever. Users may also terminate this agreement by giving advance notice to Harbor Utilities.   ##";
			

				content+="\n\n@@VARIATION @@ \n ";
				content+="##These terms and conditions are subject to change and can be modified at any time without notice.   ##";
				

				content+="\n\n@@GOVERNING LAW & JURISDICTION @@ \n ";
				content+="##Harbor Utilities has established the following Terms and Conditions for visiting this website in accordance to the Federal government Rules and Regulations as well as U.A.E laws. Whenever a person breaches these Terms and Conditions, Harbor Utilities reserves the right to use the law in its full to protect its infrastructure and information. The courts of U.A.E shall have exclusive jurisdiction to settle any dispute in this connection.  ##";
				
			}
			
			// Rendering happens once, after every section is appended, so the whole body is styled
			// in a single getformatted call.
			txt2.setText(getformatted(content));
			
		   } catch (Exception er) { Alerts al=new Alerts(); al.showAlert(er.getMessage(), parent);
		   // The alert above shows the exception's message with parent as its context; the stack
		   // trace still goes to the log.
		   er.printStackTrace();}
		
	}

	/**
	 * Handles every textcode other than the two legal ones. The part before the first "|" is sent
	 * to the background task, while the full code, "|" included, selects a Title resource. A code
	 * without "|" makes indexOf return -1, and substring then throws.
	 */
	public void PopulateServicesText(String servicecode)
	{
		// The displayed help text is fetched for the code before the "|" and set when loading finishes
		PreLoadData load= new PreLoadData();
		// For "MYPROFILE|", indexOf gives 9, so substring(0, 9) sends "MYPROFILE". The task starts
		// before Title is set, but its onPostExecute can only run on the UI thread after onCreate
		// returns. So the heading is always set before the reply lands.
		load.execute(servicecode.substring(0,servicecode.indexOf("|")));
		
		String content="";
		//MY PROFILE--------------------------------------------------------------------------------------------------------------------------------------------------
		if(servicecode.equals("MYPROFILE|")){
			// Headings come from string resources, so they follow the app's resource locale.
			// Within each branch, GlobalVar.language_code only picks which marked text is built.
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.profile));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
				content+="##Registered User##";
			}
			else{
				content+="##Update profile: details e.g Name, Emirates, Mobile by pressing 'Edit Profile' button at the bottom ##";
				content+="\n\n##Add a new account: Registered users can add another Harbor Utilities account number by pressing 'Add Account' button at the bottom##";
				content+="\n\n##Change Password: Registered users can change their existing password by pressing 'unlock button' provided at the top##";
				content+="\n\n@@Required: @@";
				content+="##Registered User##";
			}
		}
		if(servicecode.equals("EDITPROFILE|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.profileupt_editprofile));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
				content+="##Registered User##";
			}
			else{
				content+="##Update profile: details e.g Name, Emirates, Mobile by pressing 'Update Profile' button at the bottom ##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##User Name##";
				content+="\n##Emirates##";
				content+="\n##Nationality##";
				content+="\n##Mobile Number##";
			}
		}
		
		if(servicecode.equals("CHANGEPASS|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.changepass_title));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##To create a new passowrd provide old password and press 'Change Password' button at the bottom ##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Old Password##";
				content+="\n##New Password##";
				content+="\n##Confirm Password##";
			}
		}
		
		if(servicecode.equals("ADDACCOUNT|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.addaccount));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Add a new or existing account number, provide required fields and press 'Add Account' button at the bottom ##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Account Number##";
				content+="\n##BP Number##";
				content+="\n##Emirates ID##";
			}
		}
		
		
		// AP| is the menu page for the accounts group; its English text lists the sub-pages, each
		// of which has its own code further down.
		if(servicecode.equals("AP|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.accountsnpayment));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##*Select any of the function to access*##";
				content+="\n\n##Bill Summary: To view all the charges related to bill e.g brought forward amount, total due, cunsumption summary, meter charges##";
				content+="\n\n##Account Summary: To view account details e.g owner name, tenant name, total due amount and payment option for each account##";
				content+="\n\n##Payments: Online bill payments##";
				content+="\n\n##History: To view payments and cunsumption history according to the selected date##";
				content+="\n\n##Statement of accounts: To view statement of accounts along with date, description, amount and balance##";
				content+="\n\n##Requests: To submit a request for green bill and duplicate bill##";
			}
		}
		
		if(servicecode.equals("BILLSUMMARY|")){        
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.Bill_Information));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Bill Summary: All the charges related to bill e.g brought forward amount, total due, cunsumption summary, meter charges##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Registered User##";
			}
		}
		
		if(servicecode.equals("ACCOUNTSUMMARY|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.accountsummary_header));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="\n\n##Account Summary: Account details e.g owner name, tenant name, total due amount and for online payment click 'pay bottom' at the bottom to pay due amount##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Amount in (AED)##";
			}  
		}
		
		if(servicecode.equals("PAYMENTS|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.pdels));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Payments: To pay due amount click on box at the top left corner to active amount box, enter the desired amount in Amount(AED) then press 'Proceed' to make payment##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Registered User##";
			}
		}
		
		if(servicecode.equals("HISTORY|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.history_header));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##History of payment and cunsumption: Select account number and date from/to then press 'Payments' or 'Consumption' to view history ##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Account Number##";
				content+="\n##Date Range##";
			}
		}
		
		if(servicecode.equals("STMACCOUNT|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.stmaccounts));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Statement of account : Select account number and date from/to then press 'Show Statement of Accounts' to view statement ##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Account Number##";
				content+="\n##Date Range##";
			}
		}
		
		//green bills and duplicate section
		if(servicecode.equals("GREENBILLLIST|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.billrequests));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##*Select any of the function to access*##";
				content+="\n\n##Requests: To submit a request for green bill and duplicate bill##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##None##";
			}
		}
		
		if(servicecode.equals("GREENBILL|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.req_greeninv));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Green Bill (E-Bill): To enable or disable green bill select yes/no and press 'Submit' at the bottom##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Account Number##";
				content+="\n##Yes/No##";
			}
		}
		
		if(servicecode.equals("DUPBILL|")){     
			   
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.dublicatebill_headern));
			
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Duplicate Bill: To submit a request for duplicate bill select month/year and press 'Submit' at the bottom##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Account Number##";
				content+="\n##Date##";
			}  
		}
		
		//SERVICE REQUEST-------------------------------------------------------------------------------------------------------------------------------------
		if(servicecode.equals("SR|")){
			// Menu page for service requests; CLEARANCECERT|, RECONNECTSERV| and FOLLOWUP| below
			// are its sub-pages.
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.servicereqlist_header));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##*Select any of the function to access*##";
				content+="\n\n##Clearance Certificate: To apply for clearance certificate, this service will disconnect your service within 24hrs##";
				content+="\n\n##Reconnect Service: To apply for reconnection of Harbor Utilities services##";
				content+="\n\n##Follow Up: History of reconnection and clearance certificate applications with status##";
				content+="\n\n@@Required :@@";
				content+="\n##None##";
			}
		}
		
		if(servicecode.equals("CLEARANCECERT|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.clearancecert));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##An application submitted by a customer to obtain a clearance certificate from Harbor Utilities stating that the customer is not liable for outstanding payments towards Harbor Utilities against the account number as provided, or requesting for issuance of a final invoice in settlement of the account and disconnection of the service while vacating the premises. ##";
				
				content+="\n\n@@Required Documents:@@";
				
				content+="\n##Attested copy of Ownership Certificate / Lease Contract (if the application is submitted at the Center);##";
				content+="\n##Attested copy of the commercial license (in case of commercial or industrial accounts) (if the application is submitted at the Center);##";
				content+="\n##Copy of the Emirates ID / personal identification document##";
				
				content+="\n\n@@Service Fees: @@";
				content+="\n##AED 50##";
				
				content+="\n\n@@How to apply and Procedures: @@";
				content+="\n##Click to open “Service Requests” and Click on ”Clearance Certificate” The meter reader will take the reading to prepare the settlement invoice and disconnect the service. ##";
				content+="\n##A SMS will be sent to the customer stating the due amount including service fees. ##";
				content+="\n##Payment can be made through the eServices Portal or mobile phone Application.##";
				content+="\n##Clearance Certificate will be sent through registered email within 3 working days.##";
				
				content+="\n##AED##";
			}
		}
		
		if(servicecode.equals("RECONNECTSERV|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.reconnectservice));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Reconnection of service after customer pays the dues.##";
				content+="\n\n@@Required:@@";
				content+="\n##Due amount should less than 1000 AED##";
				
				content+="\n\n@@Service Fees:@@";
				content+="\n##AED 100 + defaulted payments##";
				
				content+="\n\n@@How to apply and Procedures: @@";
				
				content+="\n##Pay the due amount and click “Service Requests” and select “Reconnection”’ ##";
				content+="\n##The reconnection fees will be added to the bill. ##";
				
			}
			
		}
		
		if(servicecode.equals("FOLLOWUP|")){ 
			
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.servicereqlist_followus));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Follow Up: History of reconnection and clearance certificate applications with status##";
				content+="\n\n@@Required :@@";
				content+="\n##Registered User##";
			}
		}
		
		
		
		//FAULT REPORTING section------------------------------------------------------------------------------------------------------------------------------------------------------------
		if(servicecode.equals("AB|")){
			// Menu page for fault reporting; MYLOC|, OTHERLOC| and FAULTHIS| follow as its
			// sub-pages.
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.abliqna));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##*Select any of the function to access*##";
				content+="\n\n##My Location: To report fault for current location, this service will pick location automatically##";
				content+="\n\n##Other Location: To report fault for selected area, this service will allow user to select desired location##";
				content+="\n\n##Fault History: History of faults reported with status e.g closed, open or completed##";
				content+="\n\n@@Required :@@";
				content+="\n##None##";
			}
		}
		
		if(servicecode.equals("MYLOC|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.abliqna_faultformylocation));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
				
			}
			else{
				content+="##My Location: To report fault for current location##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Fault Type: fault type for water or electricity e.g water leak, burning smell##";
				content+="\n##Mobile Number##";
			}
		}
		
		if(servicecode.equals("OTHERLOC|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.abliqna_faultforotherlocation));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Fault History: History of faults reported with status e.g closed, open or completed##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Area##";
				content+="\n##Landmark##";
				content+="\n##Fault Type: fault type for water or electricity e.g water leak, burning smell##";
				content+="\n##Mobile Number##";
			}
		}
		
		if(servicecode.equals("FAULTHIS|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.reportedfaults));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Fault History: History of faults reported with status e.g closed, open or completed##";
				content+="\n\n@@Required: @@";
				content+="##Registered User##";
			}
		}
		
		//COMPLAINTS-$ SUGGESTIONS section----------------------------------------------------------------------------------------------------------------------------------------------------
		
		if(servicecode.equals("CS|")){
			// Menu page for complaints. Its sub-pages COMPLAINT|, Sugg|, Enquiry| and Complinthis|
			// follow, and those codes must arrive in exactly that mixed case to match.
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.mm_comsug));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##*Select any of the function to access*##";
				content+="\n\n##Complaints: Submit your complaint related to Emergency, Meters, New connection application##";
				content+="\n\n##Suggestions: Submit your complaint related to Electricity, Water or Customer Service##";
				content+="\n\n##Enquiry: Submit your enquiry related to Emergency, Meters, New connection application##";
				content+="\n\n##Complaints History: History of complaints submitted with status e.g closed, open or completed##";
				content+="\n\n@@Required :@@";
				content+="\n##None##";
			}
		}
		
		if(servicecode.equals("COMPLAINT|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.complaints_header));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##To submit complaint select account number, required fields and click 'Submit' button at the bottom##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Service Type##";
				content+="\n##Category##";
				content+="\n##Sub Category##";
				content+="\n##Area##";
				content+="\n##Mobile Number##";
			}
		}
		
		if(servicecode.equals("Sugg|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.sugst));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##To submit suggestions select account number, required fields and click 'Submit' button at the bottom##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Service Type##";
				content+="\n##Category##";
				content+="\n##Area##";
				content+="\n##Mobile Number##";
			}
		}
		
		if(servicecode.equals("Enquiry|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.enquirytitle));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Complaints History: History of complaints submitted with status e.g closed, open or completed##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Service Type##";
				content+="\n##Category##";
				content+="\n##Sub Category##";
				content+="\n##Area##";
				content+="\n##Mobile Number##";
			}
		}
		
		if(servicecode.equals("Complinthis|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.reportedcomplaints));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Complaints History: History of complaints submitted with status e.g closed, open or completed##";
				content+="\n\n@@Required Fields:@@";
				content+="\n##Account Number##";
			}
		}
		
		//MAIN MENU-----------------------------------------------------------------------------------------------------------------------------------------------------
		
		if(servicecode.equals("MainMenu|")){         
			// The main menu help clears the heading rather than using a string resource.
			Title.setText("");
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Harbor Utilities mobile application is to manage user data, online billing, bill summary, complaints & suggestions, consumption and charges history##";
			}
		}
		
		if(servicecode.equals("login|")){  
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.login));
			if(GlobalVar.language_code.equals("ar")){
				
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##To login provide user id and password or login as guest, users can register by click 'Register' button at the buttom.##";
				content+="\n\n@@Required Fields: @@";
				content+="\n##User ID##";
				content+="\n##Password##";
				
			}
		}
		
		if(servicecode.equals("signup|")){   
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.createaccounte));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##To register as a new user provide required information and click 'Register' button at the buttom.##";
				
				content+="\n\n@@Required Fields: @@";
				content+="\n##Email##";
				content+="\n##Mobile Number##";
				content+="\n##Password##";
				content+="\n##Confirm Password##";
			}
		}
		
		//CONTACT CENTER---------------------------------------------------------------------------------------------------------------------------------------------
		if(servicecode.equals("CC|")){
			// Menu page for the contact group; CONTACTDETIALS|, LOCATIONS|, NEAREST|, SWF| and
			// RATE| follow as its sub-pages, matched with the spelling used here.
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.contact_header));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##*Select any of the function to access*##";
				content+="\n\n##Contact Details: Submit your complaint related to Emergency, Meters, New connection application##";
				content+="\n\n##Service Centeres & Payment Location: list of payment location & service center by region##";
				content+="\n\n##Service Centeres & Payment Location: list of payment location & service center by nearest locations##";
				content+="\n\n##Share with friend: share this application with friends via email or sms##";
				content+="\n\n##Rate us: Feedback for our services##";
				content+="\n\n@@Required :@@";
				content+="\n##None##";
			}
		}
		
		if(servicecode.equals("CONTACTDETIALS|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.contact_contactdetails));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Contact Harbor Utilities via contact center, emergency numbers, email, website and social media links##";
				content+="\n\n@@Required :@@";
				content+="\n##None##";
			}
		}
		if(servicecode.equals("LOCATIONS|")){  
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.locationss));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##select location type and region to view service centeres & payment location then click any center to view office timing and location##";
				content+="\n\n@@Required :@@";
				content+="\n##None##";
			}
		}
		
		if(servicecode.equals("NEAREST|")){  
			// NEAREST| reuses the same title resource as LOCATIONS|; only their marked text
			// differs.
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.locationss));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Nearest to your current location service centeres & payment location, click any center to view office timing and location##";
				content+="\n\n@@Required :@@";
				content+="\n##None##";
			}
		}
		
		if(servicecode.equals("SWF|")){   
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.sharedesp));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##share this application with friends via email or sms##";
				content+="\n\n@@Required :@@";
				content+="\n##None##";
			}
		}
		
		if(servicecode.equals("RATE|")){  
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.servicerating));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="##Feedback for our services and click 'submit' button at the bottom##";
				content+="\n\n@@Required :@@";
				content+="\n##None##";
			}
		}

		
		if(servicecode.equals("ABTFEWA|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.mm_abtfewa));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="\n\n@@Required :@@";
				content+="\n##None##";
				content+="\n\n@@Function:@@";
				content+="\n\n##About Harbor Utilities ##";
			}
		}
		
		if(servicecode.equals("SERVGUIDE|")){
			Title.setText(parent.getApplicationContext().getResources().getString(R.string.mm_tips));
			if(GlobalVar.language_code.equals("ar")){
				content+="\n\n@@Required: @@";
			}
			else{
				content+="\n\n@@Required :@@";
				content+="\n##None##";
				content+="\n\n@@Function:@@";
				content+="\n\n##Services & Guidelines##";
			}
		}
		
	}
	
/**
 * Returns marked text made of one @@ heading and one ## block, ready for getformatted. The
 * category lines inside the ## pair are split by \n, so they all share one styled span.
 */
public  String GetCustomerCategory()
{
	String content="";
if(GlobalVar.language_code.equals("ar"))
{
	content="@@Customer Categories: @@ \n ";
	// In the Java literal each \\ yields a single backslash, so the second category line shows
	// single backslashes between its words.
	content+="##Individuals\nCorporations \\ Businesses \\ Commercial\nAgricultural\nIndustrial\nGovernmental ##";
}
else
{
	
content="@@Customer Categories: @@ \n ";
content+="##Individuals\nCorporations \\ Businesses \\ Commercial\nAgricultural\nIndustrial\nGovernmental ##";
}
return content;

}

// Styles the text wrapped in marker tokens (@@ headings, ## body text, ...) and strips the markers
public  CharSequence getformatted(CharSequence text)
{ 
	// Each pass calls setSpanBetweenTokens once per marker, and each call styles and strips only
	// the first pair of that marker, so one pass removes exactly one ## pair. Example:
	// "@@Fees@@\n##AED 50##" becomes "Fees\nAED 50" in one pass, and the loop ends. Text with no
	// ## comes back unchanged. @@ pairs beyond the number of ## pairs stay in. ## must come in
	// pairs, because a lone ## is never removed and keeps this condition true.
	while(text.toString().indexOf("##")>-1){
	// Span objects are created anew on every pass. Android moves a span object that is set again,
	// so reusing one instance would leave only the last pair styled. Colors are read from the app
	// resources through parentt on each pass.
	text = setSpanBetweenTokens(text,"@@",new RelativeSizeSpan(1.3f),new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaDarkBlue)));
	// ?? pairs get bold, enlarged text in the fewaWhite color; like the other markers, at most one
	// pair is stripped per pass.
	text = setSpanBetweenTokens(text,"??",new StyleSpan(Typeface.BOLD),new RelativeSizeSpan(1.3f),new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaWhite)));
	text = setSpanBetweenTokens(text,"##",new RelativeSizeSpan(1.3f),new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));
	// $$ pairs get the largest size, 1.5 times normal, in bold, with the TextView's own color.
	text = setSpanBetweenTokens(text,"$$",new RelativeSizeSpan(1.5f),new StyleSpan(Typeface.BOLD));
	text = setSpanBetweenTokens(text,"!!",new RelativeSizeSpan(1.2f),new StyleSpan(Typeface.BOLD),new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));
	// %% is processed twice per pass, so up to two %% pairs are stripped for each ## pair, each
	// only enlarged to 1.2 times.
	text = setSpanBetweenTokens(text,"%%",new RelativeSizeSpan(1.2f));
	text = setSpanBetweenTokens(text,"%%",new RelativeSizeSpan(1.2f));
	}
	// The result is a SpannableStringBuilder once any pair was styled; if nothing matched at all,
	// the original CharSequence comes back as given.
	return text ;
	} 

// Applies the styles to the first pair of tokens found and removes that pair
public static CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... cs){
	int tokenLen = token.length();
	// start points just past the first token. When the token is absent, indexOf gives -1 and start
	// becomes tokenLen - 1, which is never negative, so the check below is decided by end alone.
	int start = text.toString().indexOf(token) + tokenLen;
	// end is searched only after the opening token, so a lone token gives -1 and the text is
	// returned unchanged.
	int end = text.toString().indexOf(token, start);

	if(start > -1 && end > -1) {
		
	// Copying into a new builder keeps the spans set on earlier passes, and the later deletions
	// shift those spans along with the text.
	SpannableStringBuilder ssb = new SpannableStringBuilder(text);
	// Every given style covers exactly the characters between the two tokens, with the tokens
	// themselves excluded.
	for(CharacterStyle c : cs)
	{ssb.setSpan(c, start, end, 0);}
	// The closing token is deleted first so that start stays valid; deleting the opening one first
	// would shift the closing token left by tokenLen. Example: "x##ab##y" with "##" gives start 3
	// and end 5. Deleting 5..7 and then 1..3 leaves "xaby" with the styles on "ab".
	ssb.delete(end,end + tokenLen);
	ssb.delete(start-tokenLen,start);
	text = ssb;}
	return text;
	}

    /**
     * Fetches the help text for one service code off the UI thread and shows it formatted in txt2.
     * "xx" is the no-result marker. It stays in reslt when the call throws, and onPostExecute then
     * leaves txt2 unchanged and shows the retry note.
     */
    private class PreLoadData extends AsyncTask<String, Void, String>
    {
         /**
          * The dialog appears as soon as the task object is constructed, which happens on the UI
          * thread in PopulateServicesText before execute. It is indeterminate, and onPostExecute
          * dismisses it.
          */
         ProgressDialog progress= ProgressDialog.show(parent, "Loading", "Please Wait",true);
 		String reslt="xx";
 		
		@Override
		protected String doInBackground(String... params) {
			try
	 		   {
	 			   RatingController info = new RatingController();
	 			   // Runs on a worker thread, so no view is touched here. The help text is taken
	 			   // from the ErrorMessage field of the object getInfoString returns. Any
	 			   // exception leaves reslt at its initial marker.
	 			   reslt=info.getInfoString(params[0]).ErrorMessage;
	 		   }
	 		   catch(Exception e){}
			return reslt;
		}
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute(); 
	    }
	
		@Override
	    protected void onProgressUpdate(Void... values) {
	    }
		
	    @Override
		protected void onPostExecute(String result) {
			// A reply that is literally "xx" cannot be told apart from a failure and is not shown.
			// In either case the text already in txt2 stays and the retry note shows.
			if(!result.equals("xx")){
				// Runs on the UI thread, so txt2 can be set directly. The reply passes through
				// getformatted, which means it must follow the same rule of paired ## markers as
				// the local pages.
				txt2.setText(getformatted(result));	
			} else {
				Alerts al=new Alerts();
				al.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
			}
			// Placed after the if and else, so the dialog is closed whether the reply was shown or
			// the retry note was raised.
			progress.dismiss();
		}
		
    }	
}
