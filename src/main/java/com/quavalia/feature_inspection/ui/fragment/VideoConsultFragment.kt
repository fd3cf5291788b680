/*
 * Shows the video consultation landing screen inside a fragment by returning a ComposeView whose
 * whole content is drawn in Compose. The fragment passes three callbacks into VideoConsultScreen:
 * back goes to the activity's back dispatcher, and the records link and the consult button each
 * open an ARouter route. VideoConsultScreen builds a Scaffold with a top bar, a fixed consult bar
 * at the bottom and a lazy list of sections. The private composables below draw those sections
 * from FeatureCard and ServiceStep values built inline. No composable holds state; each draws only
 * from its parameters and constants.
 */
package com.quavalia.feature_inspection.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EventNote
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/**
 * Fragment that only hosts the Compose screen and turns its callbacks into navigation.
 */
class VideoConsultFragment : Fragment() {
    /**
     * Returns a fresh ComposeView each time the view is created, so the composition is rebuilt
     * whenever the fragment's view is recreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed rather
            // than when the view is detached, so it is released together with the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                QuavaLiaAppTheme {
                    // The lambdas call requireContext and requireActivity only when clicked, so
                    // they resolve against the fragment's current host, and they throw
                    // IllegalStateException if the fragment is no longer attached at that moment.
                    VideoConsultScreen(
                        onBack = { requireActivity().onBackPressedDispatcher.onBackPressed() },
                        onRecords = {
                            ARouter.getInstance()
                                .build("/inspection/video_consult_history_act")
                                .navigation(requireContext())
                        },
                        onConsult = {
                            ARouter.getInstance()
                                .build("/inspection/video_consult_member_list_act")
                                .navigation(requireContext())
                        }
                    )
                }
            }
        }
    }

    /**
     * newInstance sets no arguments bundle, so the fragment needs no input to build its screen.
     */
    companion object {
        fun newInstance(): VideoConsultFragment {
            return VideoConsultFragment()
        }
    }
}

/**
 * Draws the full screen from the three callbacks. onRecords is bound to the top bar's text action
 * and onConsult to the bottom bar button. The feature card list is built inside the Scaffold
 * content lambda, so it is created again whenever that lambda recomposes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun VideoConsultScreen(
    onBack: () -> Unit,
    onRecords: () -> Unit,
    onConsult: () -> Unit
) {
    // In the records action, the outer end padding sits before clip and clickable, so the rounded
    // ripple covers the text and its 8 by 6 dp inner padding but not the 16 dp margin. The bottom
    // bar lives in the Scaffold's bottomBar slot, so it stays fixed while the list scrolls.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = "视频问诊",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color(0xFF1A2639)
                    )
                },
                actions = {
                    Text(
                        text = "查看记录",
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable(onClick = onRecords)
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                        color = Color(0xFF2F7CFF),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    )
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color.White
                )
            )
        },
        bottomBar = {
            ConsultBottomBar(onConsult = onConsult)
        },
        containerColor = Color.White
    ) { innerPadding ->
        val cards = listOf(
            FeatureCard(
                title = "慢病专科问诊",
                subtitle = "专业慢病管理，资深医生教学",
                backgroundColor = Color(0xFFFFF1ED),
                imageLabel = "视频问诊",
                imageUrl = "https://picsum.photos/seed/telemed-hero/400/500",
                imageOnEnd = false
            ),
            FeatureCard(
                title = "齐全又靠谱的药品",
                subtitle = "1000+常备用药，全药价比购药",
                backgroundColor = Color(0xFFEAF8FF),
                imageLabel = "药品清单",
                imageUrl = "https://picsum.photos/seed/telemed-drug/400/500",
                imageOnEnd = false
            ),
            FeatureCard(
                title = "问诊后服药指导",
                subtitle = "问诊结束后有疑问，电话问超详细",
                backgroundColor = Color(0xFFE8F6ED),
                imageLabel = "电话咨询",
                imageUrl = "https://picsum.photos/seed/telemed-guide/400/500",
                imageOnEnd = false
            ),
            FeatureCard(
                title = "替你争取医保",
                subtitle = "符合部分适应症，可凭HIS结算单申请",
                backgroundColor = Color(0xFFF4EEFF),
                imageLabel = "医保",
                imageUrl = "https://picsum.photos/seed/telemed-insurance/400/500",
                imageOnEnd = false
            ),
            FeatureCard(
                title = "财疗专享价",
                highlightText = "10",
                highlightSuffix = "次复诊",
                subtitle = "因病情等原因指导线下就医的次数",
                backgroundColor = Color(0xFFFFF9EE),
                imageLabel = "财疗专享价",
                imageUrl = "https://picsum.photos/seed/telemed-price/400/500",
                imageOnEnd = true
            )
        )

        // innerPadding from the Scaffold keeps the list clear of the top and bottom bars, and
        // contentPadding adds a further 16 dp at each side, 12 dp above the first item and 122 dp
        // below the last. The spacedBy value puts 14 dp between the four list items.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 122.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Each item block is one lazy list entry, so the hero, the doctor row, the step row
            // and the card group load and scroll as four units.
            item {
                ConsultHeroSection()
            }
            item {
                Column {
                    // The title and row share one Column so they stay in the same list item with
                    // 14 dp of title padding between them.
                    SectionTitle("专属医生 随时在线")
                    DoctorAvatarRow()
                }
            }
            item {
                Column {
                    SectionTitle("视频问诊服务流程")
                    // The step cards and connectors share one Row, so the three steps always stay
                    // on a single line however narrow the screen is.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The steps are declared inside the Row, so they are built again each time
                        // the Row recomposes.
                        val steps = listOf(
                            ServiceStep(
                                icon = Icons.Default.PersonAdd,
                                title = "开药与建档",
                                description = "主治医生开药并协助建档"
                            ),
                            ServiceStep(
                                icon = Icons.Default.Videocam,
                                title = "随时视问",
                                description = "随时通过小程序连线医生"
                            ),
                            ServiceStep(
                                icon = Icons.Default.EventNote,
                                title = "定期随访",
                                description = "医生电话定期随访并耐心答疑"
                            )
                        )

                        // Every card gets weight(1f) while the connectors keep their natural
                        // width, so the width left after the connectors is split equally among the
                        // cards.
                        steps.forEachIndexed { index, step ->
                            ServiceStepCard(
                                step = step,
                                modifier = Modifier.weight(1f)
                            )
                            // A connector is added only between cards. With three steps, indices 0
                            // and 1 get one each and index 2 (lastIndex) does not, which gives
                            // card, arrow, card, arrow, card.
                            if (index < steps.lastIndex) {
                                StepConnector()
                            }
                        }
                    }
                }
            }
            // All five feature cards sit in a single lazy item, so they compose together and are
            // spaced 16 dp apart by the Column rather than by the list.
            item {
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    cards.forEach { card ->
                        FeatureCardItem(card = card)
                    }
                }
            }
        }
    }
}

/**
 * Shared heading for the list sections; its 14 dp bottom padding is the only gap between a heading
 * and the content under it.
 */
@Composable
private fun SectionTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(bottom = 14.dp),
        color = Color(0xFF111111),
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/**
 * Draws one step as a flat rounded card: an icon tile, then the title, then the centered
 * description. The caller's modifier carries the weight that sets its width.
 */
@Composable
private fun ServiceStepCard(
    step: ServiceStep,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF7F8FA)),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon tile is clipped before its background is drawn, so the blue fill takes the
            // 12 dp rounded corners.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFF2F7CFF)),
                contentAlignment = Alignment.Center
            ) {
                // The step title doubles as the icon's content description, so screen readers
                // announce the title.
                Icon(
                    imageVector = step.icon,
                    contentDescription = step.title,
                    modifier = Modifier.size(20.dp),
                    tint = Color.White
                )
            }

            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = step.title,
                color = Color(0xFF111111),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(modifier = Modifier.height(6.dp))
            // The description is center-aligned with a fixed 16 sp line height, so wrapped lines
            // stay centered inside the narrow weighted card.
            Text(
                text = step.description,
                color = Color(0xFF8F959E),
                fontSize = 11.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp
            )
        }
    }
}

/**
 * A gray arrow glyph with 6 dp padding on each side. Its width is fixed and it takes no weight, so
 * it never shrinks the way the step cards do.
 */
@Composable
private fun StepConnector() {
    Text(
        text = ">",
        modifier = Modifier.padding(horizontal = 6.dp),
        color = Color(0xFFD1D5DB),
        fontSize = 16.sp
    )
}

/**
 * Lays out one FeatureCard as a row. imageOnEnd decides whether the image comes before the text
 * (64 dp plus a 12 dp spacer) or after it (a 12 dp spacer plus 66 dp). The text column always
 * takes the remaining width. Inside that column the order is title, subtitle, optional highlight
 * row, then optional description.
 */
@Composable
private fun FeatureCardItem(card: FeatureCard) {
    Card(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = card.backgroundColor),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        ),
        border = BorderStroke(1.dp, Color(0xFFF5F5F7))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Only one of this block and the imageOnEnd block below runs, so each card draws
            // exactly one image.
            if (!card.imageOnEnd) {
                FeatureImage(
                    imageUrl = card.imageUrl,
                    imageLabel = card.imageLabel,
                    modifier = Modifier.size(64.dp)
                )
                Spacer(modifier = Modifier.width(12.dp))
            }

            // weight(1f) makes the text column take all width not used by the image and spacer, so
            // long titles wrap instead of pushing the image off the card.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = card.title,
                    color = Color(0xFF111111),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = card.subtitle,
                    color = Color(0xFF9A9DA5),
                    fontSize = 12.sp,
                    lineHeight = 17.sp
                )

                // The highlight row appears only when highlightText is non-null. For the fifth
                // card, "10" is drawn large in orange with its suffix beside it.
                card.highlightText?.let { highlight ->
                    Spacer(modifier = Modifier.height(6.dp))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        Text(
                            text = highlight,
                            color = Color(0xFFFF6B43),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The suffix is read only inside the highlight branch, so a suffix without
                        // highlightText is never shown. The 2 dp bottom padding lifts the smaller
                        // suffix text within the bottom-aligned row.
                        card.highlightSuffix?.let { suffix ->
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = suffix,
                                modifier = Modifier.padding(bottom = 2.dp),
                                color = Color(0xFF9A9DA5),
                                fontSize = 11.sp
                            )
                        }
                    }
                }
                // The description comes after any highlight row and is drawn only when non-null,
                // so the cards built in VideoConsultScreen, which set none, skip this block.
                card.description?.let { desc ->
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = desc,
                        color = Color(0xFF9A9DA5),
                        fontSize = 12.sp,
                        lineHeight = 17.sp
                    )
                }
            }

            // Mirrors the leading branch, with the spacer placed before the image and a 66 dp
            // image instead of 64 dp.
            if (card.imageOnEnd) {
                Spacer(modifier = Modifier.width(12.dp))
                FeatureImage(
                    imageUrl = card.imageUrl,
                    imageLabel = card.imageLabel,
                    modifier = Modifier.size(66.dp)
                )
            }
        }
    }
}

/**
 * Draws either a Glide-loaded image or a drawn fallback tile, both clipped to the same 10 dp
 * rounded shape and sized by the caller's modifier.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun FeatureImage(
    imageUrl: String?,
    imageLabel: String,
    modifier: Modifier = Modifier
) {
    // isNullOrBlank sends null, empty and whitespace-only URLs to the fallback tile. Any other
    // string is handed to Glide as the model and center-cropped to fill the box.
    if (!imageUrl.isNullOrBlank()) {
        GlideImage(
            model = imageUrl,
            contentDescription = imageLabel,
            modifier = modifier.clip(RoundedCornerShape(10.dp)),
            contentScale = ContentScale.Crop
        )
    } else {
        // The fallback tile applies clip, then the gradient background, then a border in the same
        // shape, so the fill and the outline follow the same rounded corners.
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(10.dp))
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color(0xFFE6EEF9),
                            Color(0xFFF8FAFD)
                        )
                    )
                )
                .border(1.dp, Color(0xFFE5EAF1), RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .background(Color.White.copy(alpha = 0.9f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // take(1) shows only the label's first character inside a 24 dp white circle;
                    // labels shorter than one character are returned as they are.
                    Text(
                        text = imageLabel.take(1),
                        color = Color(0xFF2F7CFF),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                // The full label is repeated below the circle with a fixed suffix, in 9 sp text,
                // to fit inside a 64 or 66 dp tile.
                Text(
                    text = "${imageLabel}占位图",
                    color = Color(0xFF6B7280),
                    fontSize = 9.sp
                )
            }
        }
    }
}

/**
 * The bottom bar draws its own white background, so list content scrolling behind the Scaffold
 * slot does not show through.
 */
@Composable
private fun ConsultBottomBar(onConsult: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The button has a fixed 52 dp height and zero content padding, so its label is centered
        // by the button alone and the height does not depend on the text size.
        Button(
            onClick = onConsult,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF2F7CFF),
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(text = "立即咨询", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.height(8.dp))
        // A small gray attribution line shown under the consult button.
        Text(
            text = "由春雨医生提供服务",
            color = Color(0xFFB0B5BD),
            fontSize = 12.sp
        )
    }
}

/**
 * Preview that renders the screen inside the app theme with callbacks that do nothing, so clicks
 * have no effect in the preview.
 */
@Preview(showBackground = true)
@Composable
private fun VideoConsultScreenPreview() {
    QuavaLiaAppTheme {
        VideoConsultScreen(
            onBack = {},
            onRecords = {},
            onConsult = {}
        )
    }
}

/**
 * Gradient banner at the top of the list with a large title and a one-line subtitle.
 */
@Composable
private fun ConsultHeroSection() {
    // clip comes before background so the gradient follows the 16 dp rounded corners, and padding
    // comes after background so the 20 dp inset is filled with gradient.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Brush.linearGradient(listOf(Color(0xFF2F7CFF), Color(0xFF6FA8FF))))
            .padding(20.dp)
    ) {
        Text(text = "视频问诊", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(6.dp))
        Text(text = "足不出户 名医在线", color = Color.White, fontSize = 15.sp)
    }
}

/**
 * Shows one avatar column per department label, spaced 12 dp apart in a Row that does not scroll,
 * so every label must fit within the screen width.
 */
@Composable
private fun DoctorAvatarRow() {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Each label drives both the 48 dp circle and the caption below it, so adding a label adds
        // one avatar.
        listOf("内科", "儿科", "妇科", "皮肤科").forEach { dept ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Box(
                    modifier = Modifier.size(48.dp).background(Color(0xFFE6EEF9), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // take(1) puts the label's first character in the circle as its avatar, and
                    // the whole label is shown underneath.
                    Text(text = dept.take(1), color = Color(0xFF2F7CFF), fontWeight = FontWeight.Bold)
                }
                Text(text = dept, fontSize = 12.sp, color = Color(0xFF6B7280))
            }
        }
    }
}
