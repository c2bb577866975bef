/*
 * Shows the registration agreement screen. onCreate inflates the layout, then initView sets up the
 * header and looks up the body text view before initApp fills it. The body comes from the AppBean
 * held by the LoginModel singleton. When that bean's isDoMedea() flag is set, the built-in Chinese
 * text in readCH is shown; otherwise the bean's own Chinese or English agreement is chosen by
 * TimeUtility.isChina(). The only state the methods share is the textInfo field, so it must be
 * assigned before initApp runs.
 */
package com.dalvofen.domanager.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AppBean;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

/**
 * A read-only screen. It returns no result to its caller, and the only way it closes is the back
 * arrow or the system back action.
 */
public class RegReadActivity extends AbstractAppActivity {

    /**
     * Body view that receives the agreement text. It stays null until initView looks it up, so
     * initApp must not be called before that.
     */
    TextView textInfo;
    /**
     * Built-in Chinese user agreement, shown only when the app bean's isDoMedea() is true.
     * Sections and numbered clauses are separated by single newline characters, with a blank line
     * after each section heading, so all line breaks on screen come from these characters.
     */
    String readCH = "云帆用户协议"
        + "\n"
        + "一、总则"
        + "\n"
        + "\n"
        + "1．1 用户应当同意本协议的条款并按照页面上的提示完成全部的注册程序。用户在进行注册程序过程中点击\"同意\"按钮即表示用户与云帆公司达成协议，完全接受本协议项下的全部条款。"
        + "\n"
        + "1．2 用户注册成功后，云帆将给予每个用户一个用户帐号及相应的密码，该用户帐号和密码由用户负责保管；用户应当对以其用户帐号进行的所有活动和事件负法律责任。"
        + "\n"
        + "1．3 用户一经注册云帆帐号，除非子频道要求单独开通权限，用户有权利用该账号使用云帆各个频道的单项服务，当用户使用云帆各单项服务时，用户的使用行为视为其对该单项服务的服务条款以及云帆在该单项服务中发出的各类公告的同意。"
        + "\n"
        + "1．4 云帆会员服务协议以及各个频道单项服务条款和公告可由云帆公司随时更新，且无需另行通知。您在使用相关服务时,应关注并遵守其所适用的相关条款。"
        + "\n"
        + "您在使用云帆提供的各项服务之前，应仔细阅读本服务协议。如您不同意本服务协议及/或随时对其的修改，您可以主动取消云帆提供的服务；您一旦使用云帆服务，即视为您已了解并完全同意本服务协议各项内容，包括云帆对服务协议随时所做的任何修改，并成为云帆用户。"
        + "\n"
        + "二、注册信息和隐私保护"
        + "\n"
        + "\n"
        + "2．1 云帆帐号（即云帆用户ID）的所有权归云帆，用户完成注册申请手续后，获得云帆帐号的使用权。用户应提供及时、详尽及准确的个人资料，并不断更新注册资料，符合及时、详尽准确的要求。所有原始键入的资料将引用为注册资料。如果因注册信息不真实而引起的问题，并对问题发生所带来的后果，云帆不负任何责任。如果因注册信息不真实或更新不及时而引发的相关问题，云帆不负任何责任。"
        + "\n"
        + "2．2 用户应当通过真实身份信息认证注册账号，且用户提交的账号名称、头像和简介等注册信息中不得出现违法和不良信息，经云帆审核，如存在上述情况，云帆将不予注册；同时，在注册后，如发现用户以虚假信息骗取账号名称注册，或其账号头像、简介等注册信息存在违法和不良信息的，云帆有权不经通知单方采取限期改正、暂停使用、注销登记、收回等措施。"
        + "\n"
        + "2．3 用户不应将其帐号、密码转让、出售或出借予他人使用，若用户授权他人使用帐户，应对被授权人在该帐户下发生所有行为负全部责任。"
        + "\n"
        + "2．4 云帆的隐私权保护声明(http://u.yunfan.example/index.php?r=Register/Index&protocal)说明了云帆如何收集和使用用户信息。您保证已经充分了解并同意云帆可以据此处理用户信息。"
        + "\n"
        + "2．5 云帆可能会与合作伙伴共同向您提供您所要求的服务或者共同向您展示您可能感兴趣的内容。在信息为该项产品/服务所必须的情况下，您同意云帆可与其分享必要的信息。并且，云帆会要求其确保数据安全并且禁止用于任何其他用途。除此之外，云帆不会向任何无关第三方提供或分享信息。"
        + "\n"
        + "2．6 在如下情况下，云帆可能会披露您的信息："
        + "\n"
        + "（1）事先获得您的授权；"
        + "\n"
        + "（2）您使用共享功能；"
        + "\n"
        + "（3）根据法律、法规、法律程序的要求或政府主管部门的强制性要求；"
        + "\n"
        + "（4）以学术研究或公共利益为目的；"
        + "\n"
        + "（5）为维护云帆的合法权益，例如查找、预防、处理欺诈或安全方面的问题；"
        + "\n"
        + "（6）符合相关服务条款或使用协议的规定。"
        + "\n"
        + "2．7 您知悉并授权，云帆仅在必需的情况下使用或与关联公司同步您的信息，以为用户提供征信相关服务。"
        + "\n"
        + "2．8 为更好地向用户提供服务，您同意云帆通过短信等形式向您发送相关商业性服务信息。"
        + "\n"
        + "三、使用规则"
        + "\n"
        + "\n"
        + "3．1 用户在使用云帆服务时，必须遵守中华人民共和国相关法律法规的规定，用户应同意将不会利用本服务进行任何违法或不正当的活动，包括但不限于下列行为∶"
        + "\n"
        + "（1）上载、展示、张贴、传播或以其它方式传送含有下列内容之一的信息："
        + "\n"
        + "1） 反对宪法所确定的基本原则的；"
        + "\n"
        + "2） 危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的；"
        + "\n"
        + "3） 损害国家荣誉和利益的；"
        + "\n"
        + "4） 煽动民族仇恨、民族歧视、破坏民族团结的；"
        + "\n"
        + "5） 破坏国家宗教政策，宣扬邪教和封建迷信的；"
        + "\n"
        + "6） 散布谣言，扰乱社会秩序，破坏社会稳定的；"
        + "\n"
        + "7） 散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；"
        + "\n"
        + "8） 侮辱或者诽谤他人，侵害他人合法权利的；"
        + "\n"
        + "9） 含有虚假、有害、胁迫、侵害他人隐私、骚扰、侵害、中伤、粗俗、猥亵、或其它道德上令人反感的内容；"
        + "\n"
        + "10） 含有中国法律、法规、规章、条例以及任何具有法律效力之规范所限制或禁止的其它内容的；"
        + "\n"
        + "（2）不得为任何非法目的而使用网络服务系统；"
        + "\n"
        + "（3）不利用云帆服务从事以下活动："
        + "\n"
        + "1) 未经允许，进入计算机信息网络或者使用计算机信息网络资源的；"
        + "\n"
        + "2) 未经允许，对计算机信息网络功能进行删除、修改或者增加的；"
        + "\n"
        + "3) 未经允许，对进入计算机信息网络中存储、处理或者传输的数据和应用程序进行删除、修改或者增加的；"
        + "\n"
        + "4) 故意制作、传播计算机病毒等破坏性程序的；"
        + "\n"
        + "5) 其他危害计算机信息网络安全的行为。"
        + "\n"
        + "3．2 用户违反本协议或相关的服务条款的规定，导致或产生的任何第三方主张的任何索赔、要求或损失，包括合理的律师费，您同意赔偿云帆与合作公司、关联公司，并使之免受损害。对此，云帆有权视用户的行为性质，采取包括但不限于删除用户发布信息内容、暂停使用许可、终止服务、限制使用、回收云帆帐号、追究法律责任等措施。对恶意注册云帆帐号或利用云帆帐号进行违法活动、捣乱、骚扰、欺骗、其他用户以及其他违反本协议的行为，云帆有权回收其帐号。同时，云帆公司会视司法部门的要求，协助调查。"
        + "\n"
        + "3．3 用户不得对本服务任何部分或本服务之使用或获得，进行复制、拷贝、出售、转售或用于任何其它商业目的。"
        + "\n"
        + "3．4 用户须对自己在使用云帆服务过程中的行为承担法律责任。用户承担法律责任的形式包括但不限于：对受到侵害者进行赔偿，以及在云帆公司首先承担了因用户行为导致的行政处罚或侵权损害赔偿责任后，用户应给予云帆公司等额的赔偿。"
        + "\n"
        + "四、服务内容"
        + "\n"
        + "\n"
        + "4．1 云帆网络服务的具体内容由云帆根据实际情况提供。"
        + "\n"
        + "4．2 除非本服务协议另有其它明示规定，云帆所推出的新产品、新功能、新服务，均受到本服务协议之规范。"
        + "\n"
        + "4．3 为使用本服务，您必须能够自行经有法律资格对您提供互联网接入服务的第三方，进入国际互联网，并应自行支付相关服务费用。此外，您必须自行配备及负责与国际联网连线所需之一切必要装备，包括计算机、数据机或其它存取装置。"
        + "\n"
        + "4．4 鉴于网络服务的特殊性，用户同意云帆有权不经事先通知，随时变更、中断或终止部分或全部的网络服务（包括收费网络服务）。云帆不担保网络服务不会中断，对网络服务的及时性、安全性、准确性也都不作担保。"
        + "\n"
        + "4．5 云帆需要定期或不定期地对提供网络服务的平台或相关的设备进行检修或者维护，如因此类情况而造成网络服务（包括收费网络服务）在合理时间内的中断，云帆无需为此承担任何责任。云帆保留不经事先通知为维修保养、升级或其它目的暂停本服务任何部分的权利。"
        + "\n"
        + "4．6 本服务或第三人可提供与其它国际互联网上之网站或资源之链接。由于云帆无法控制这些网站及资源，您了解并同意，此类网站或资源是否可供利用，云帆不予负责，存在或源于此类网站或资源之任何内容、广告、产品或其它资料，云帆亦不予保证或负责。因使用或依赖任何此类网站或资源发布的或经由此类网站或资源获得的任何内容、商品或服务所产生的任何损害或损失，云帆不承担任何责任。"
        + "\n"
        + "4．7 用户明确同意其使用云帆网络服务所存在的风险将完全由其自己承担。用户理解并接受下载或通过云帆服务取得的任何信息资料取决于用户自己，并由其承担系统受损、资料丢失以及其它任何风险。云帆对在服务网上得到的任何商品购物服务、交易进程、招聘信息，都不作担保。"
        + "\n"
        + "4．8 用户须知：云帆提供的各种挖掘推送服务中（包括云帆新首页的导航网址推送），推送给用户曾经访问过的网站或资源之链接是基于机器算法自动推出，云帆不对其内容的有效性、安全性、合法性等做任何担保。"
        + "\n"
        + "4．9 6个月未登录的帐号，云帆保留关闭的权利。"
        + "\n"
        + "4．10 云帆有权于任何时间暂时或永久修改或终止本服务（或其任何部分），而无论其通知与否，云帆对用户和任何第三人均无需承担任何责任。"
        + "\n"
        + "4．11 终止服务"
        + "\n"
        + "您同意云帆得基于其自行之考虑，因任何理由，包含但不限于长时间（超过一年）未使用，或云帆认为您已经违反本服务协议的文字及精神，终止您的密码、帐号或本服务之使用（或服务之任何部分），并将您在本服务内任何内容加以移除并删除。您同意依本服务协议任何规定提供之本服务，无需进行事先通知即可中断或终止，您承认并同意，云帆可立即关闭或删除您的帐号及您帐号中所有相关信息及文件，及/或禁止继续使用前述文件或本服务。此外，您同意若本服务之使用被中断或终止或您的帐号及相关信息和文件被关闭或删除，云帆对您或任何第三人均不承担任何责任。"
        + "\n"
        + "五、知识产权和其他合法权益（包括但不限于名誉权、商誉权）"
        + "\n"
        + "\n"
        + "5．1 用户专属权利"
        + "\n"
        + "云帆尊重他人知识产权和合法权益，呼吁用户也要同样尊重知识产权和他人合法权益。若您认为您的知识产权或其他合法权益被侵犯，请按照以下说明向云帆提供资料∶"
        + "\n"
        + "请注意：如果权利通知的陈述失实，权利通知提交者将承担对由此造成的全部法律责任（包括但不限于赔偿各种费用及律师费）。如果上述个人或单位不确定网络上可获取的资料是否侵犯了其知识产权和其他合法权益，云帆建议该个人或单位首先咨询专业人士。"
        + "\n"
        + "为了云帆有效处理上述个人或单位的权利通知，请使用以下格式（包括各条款的序号）："
        + "\n"
        + "1. 权利人对涉嫌侵权内容拥有知识产权或其他合法权益和/或依法可以行使知识产权或其他合法权益的权属证明；"
        + "\n"
        + "2. 请充分、明确地描述被侵犯了知识产权或其他合法权益的情况并请提供涉嫌侵权的第三方网址（如果有）。"
        + "\n"
        + "3. 请指明涉嫌侵权网页的哪些内容侵犯了第2项中列明的权利。"
        + "\n"
        + "4. 请提供权利人具体的联络信息，包括姓名、身份证或护照复印件（对自然人）、单位登记证明复印件（对单位）、通信地址、电话号码、传真和电子邮件。"
        + "\n"
        + "5. 请提供涉嫌侵权内容在信息网络上的位置（如指明您举报的含有侵权内容的出处，即：指网页地址或网页内的位置）以便我们与您举报的含有侵权内容的网页的所有权人/管理人联系。"
        + "\n"
        + "6. 请在权利通知中加入如下关于通知内容真实性的声明： “我保证，本通知中所述信息是充分、真实、准确的，如果本权利通知内容不完全属实，本人将承担由此产生的一切法律责任。”"
        + "\n"
        + "7. 请您签署该文件，如果您是依法成立的机构或组织，请您加盖公章。"
        + "\n"
        + "请您把以上资料和联络方式书面发往以下地址："
        + "\n"
        + "中国示例市示例区示例路100号示例大厦101"
        + "\n"
        + "云帆公司 产品事务组"
        + "\n"
        + "邮政编码：000000"
        + "\n"
        + "5．2 对于用户通过云帆服务（包括但不限于贴吧、知道、MP3、影视等）上传到云帆网站上可公开获取区域的任何内容，用户同意云帆在全世界范围内具有免费的、永久性的、不可撤销的、非独家的和完全再许可的权利和许可，以使用、复制、修改、改编、出版、翻译、据以创作衍生作品、传播、表演和展示此等内容（整体或部分），和/或将此等内容编入当前已知的或以后开发的其他任何形式的作品、媒体或技术中。"
        + "\n"
        + "5．3 云帆拥有本网站内所有资料的版权。任何被授权的浏览、复制、打印和传播属于本网站内的资料必须符合以下条件："
        + "\n"
        + "所有的资料和图象均以获得信息为目的；"
        + "\n"
        + "所有的资料和图象均不得用于商业目的；"
        + "\n"
        + "所有的资料、图象及其任何部分都必须包括此版权声明；"
        + "\n"
        + "本网站（www.yunfan.example）所有的产品、技术与所有程序均属于云帆知识产权，在此并未授权。 “yunfan”, “云帆”及相关图形等为云帆的注册商标。"
        + "\n"
        + "未经云帆许可，任何人不得擅自（包括但不限于：以非法的方式复制、传播、展示、镜像、上载、下载）使用。否则，云帆将依法追究法律责任。"
        + "\n"
        + "六、青少年用户特别提示"
        + "\n"
        + "\n"
        + "青少年用户必须遵守全国青少年网络文明公约："
        + "\n"
        + "要善于网上学习，不浏览不良信息；要诚实友好交流，不侮辱欺诈他人；要增强自护意识，不随意约会网友；要维护网络安全，不破坏网络秩序；要有益身心健康，不沉溺虚拟时空。"
        + "\n"
        + "七、其他"
        + "\n"
        + "\n"
        + "7．1 本协议的订立、执行和解释及争议的解决均应适用中华人民共和国法律。"
        + "\n"
        + "7．2 如双方就本协议内容或其执行发生任何争议，双方应尽量友好协商解决；协商不成时，任何一方均可向云帆所在地的人民法院提起诉讼。"
        + "\n"
        + "7．3 云帆未行使或执行本服务协议任何权利或规定，不构成对前述权利或权利之放弃。"
        + "\n"
        + "7．4 如本协议中的任何条款无论因何种原因完全或部分无效或不具有执行力，本协议的其余条款仍应有效并且有约束力。"
        + "\n"
        + "7．5 请您在发现任何违反本服务协议以及其他任何单项服务的服务条款、云帆各类公告之情形时，通知云帆。您可以通过如下联络方式同云帆联系："
        + "\n"
        + "中国示例市示例区示例路100号示例大厦101"
        + "\n"
        + "云帆公司 产品事务组"
        + "\n"
        + "邮政编码：000000";

    /**
     * Lifecycle entry point. All view setup happens here once, so a recreated activity such as
     * after rotation re-reads the AppBean and picks the text again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before any findViewById call in initView. Without it, every
        // lookup returns null and the header setup throws.
        setContentView(R.layout.activity_companyprofile);
        initView();
    }


    void initView() {
        // The header does not depend on textInfo, so it may run first. Only the textInfo lookup
        // has to come before initApp.
        initHead();
        // Looked up through ViewUtility instead of a direct cast. This assignment is what makes
        // the later setText calls in initApp valid.
        textInfo = ViewUtility.findViewById(this, R.id.textInfo);
        // Fills the body last, after textInfo exists. Calling this before the lookup above would
        // throw on a null textInfo.
        initApp();
    }

    void initApp() {
        // When getAppBean() returns null, nothing below runs and the text view keeps whatever text
        // the layout gives it.
        AppBean app = LoginModel.getInstance().getAppBean();
        if (app != null) {
            // The flag fully overrides language choice. When it is true, the bean's
            // getAgreementCH() and getAgreementEN() are never read and isChina() is not consulted.
            if (app.isDoMedea()) {
                // Always the Chinese built-in text, whatever TimeUtility.isChina() would return.
                textInfo.setText(readCH);
            } else {
                // The language is picked by TimeUtility.isChina(): true shows the bean's Chinese
                // agreement, false its English one. The two getters are the only source of body
                // text in this branch.
                if (TimeUtility.isChina())
                    textInfo.setText(app.getAgreementCH());
                else
                    textInfo.setText(app.getAgreementEN());
            }
        }
    }

    /**
     * Configures the shared header views: title, back arrow visibility and its click handling.
     * Needs the content view already set by onCreate.
     */
    void initHead() {
        // Both ids must exist in activity_companyprofile. A missing id yields null here, and the
        // setText or setVisibility calls below then throw.
        TextView textTitle = (TextView) this.findViewById(R.id.headTitle);
        ImageView btnBack = (ImageView) this.findViewById(R.id.btnBack);

        // The title comes from a string resource, so its language follows the app's resources. The
        // body language follows TimeUtility.isChina() in initApp, so the title and body can end up
        // in different languages.
        textTitle.setText(R.string.registerReadMe);

        // Made visible explicitly rather than relying on the layout's default visibility for this
        // view.
        btnBack.setVisibility(View.VISIBLE);

        // An anonymous listener holds a reference to this activity. That is harmless here because
        // it lives only as long as the view does.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to the previous activity in the back stack,
                // without setting any result.
                RegReadActivity.this.finish();
            }
        });
    }
}
