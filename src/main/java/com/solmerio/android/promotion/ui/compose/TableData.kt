/*
 * Renders a simple table in Compose. TableData holds the header cells and row cells, and
 * DynamicTable works out column weights and draws the header row followed by each data row under a
 * divider. The private TableRow lays out cells by weight and overlays a corner badge when any cell
 * contains the "[tag]" marker. TableDemo is a preview that feeds sample rows through DynamicTable.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.LocalTheme

/**
 * Each row needs at least as many headers as it has cells, because TableRow looks up columnWeights
 * by cell index and a longer row would index past the end.
 */
data class TableData(
    val headers: List<String>,
    val rows: List<List<String>>
)

/**
 * 动态表格组件
 */
@Composable
fun DynamicTable(
    tableData: TableData, modifier: Modifier = Modifier
) {
    val theme = LocalTheme.current
    // 每个单元格的比重占比
    val columnWeights = if (tableData.headers.size == 4) {
        listOf(0.35f, 0.3f, 0.3f, 0.35f)
    } else {
        List(tableData.headers.size) { 1f / tableData.headers.size }
    }
    Column(modifier = modifier) {
        TableRow(
            cells = tableData.headers,
            columnWeights = columnWeights,
            isHeader = true
        )


        Column() {
            tableData.rows.forEachIndexed { index, row ->
                HLine(color = theme.tipsTextColor.copy(alpha = 0.3f))
                // Every data row marks column index 1 for red highlighting. Odd rows are flagged
                // as striped.
                TableRow(
                    cells = row, columnWeights = columnWeights,

                    isHeader = false,
                    isStriped = index % 2 == 1,
                    highlightCell = hashMapOf(1 to true)

                )
            }
        }

    }
}

@Composable
@Preview()
fun TableDemo() {

    val headers = listOf("任务", "价格", "数据周期", "结算周期")
    val rows = listOf(
        listOf("拉新（基础政策）", "¥8", "T+2", "周结"),
        listOf("转存（基础政策）", "¥0.45", "T+2", "周结"),
        listOf("25年6月21日-6月30日阶梯转存最高", "¥1.44", "T+2", "周结"),
        listOf("新客会员分成", "20%", "T+2", "周结"),
        listOf("[tag]老客会员分成", "10%", "T+2", "周结"),
        listOf("PC端拉新", "¥3", "T+2", "周结"),
        listOf("首次打印分成", "15%", "T+2", "周结"),
        listOf("非首次打印分成", "5%", "T+2", "周结")
    )

    val tableData = TableData(headers, rows)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        DynamicTable(tableData = tableData, modifier = Modifier.fillMaxWidth())
    }


}


@Composable
private fun TableRow(
    cells: List<String>,
    modifier: Modifier = Modifier,
    columnWeights: List<Float>,
    isHeader: Boolean,
    isStriped: Boolean = false,
    highlightCell: Map<Int, Boolean> = HashMap()

) {
    val theme = LocalTheme.current
    // Header rows use the surface colour at 80% alpha, while striped rows and all other rows both
    // use the background colour.
    val backgroundColor = when {
        isHeader -> theme.surfaceColor.copy(alpha = 0.8f)
        isStriped -> theme.backgroundColor
        else -> theme.backgroundColor

    }

    // Header and data text share titleTextColor; headers stand apart only through the size and
    // weight set on Text.
    val textColor =
        if (isHeader) {
            theme.titleTextColor
        } else {
            theme.titleTextColor
        }

    // Remembered for each row's position in composition, and only ever set from false to true, so
    // once a row shows the badge it keeps it on later recompositions even if its cells lose the
    // marker.
    var showTag by remember {
        mutableStateOf(false)
    }
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // 内容行
        VCenterRow(
            modifier = modifier
                .fillMaxWidth()
                .background(backgroundColor)
                .defaultMinSize(
                    minHeight = 45.dp
                ),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            cells.forEachIndexed { index, cell ->
                val isHighlight = highlightCell[index] ?: false
                if (!showTag) {
                    showTag = cell.contains("[tag]")
                }
                Box(
                    modifier = Modifier
                        .weight(columnWeights[index])
                        .padding(horizontal = 4.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = cell.replace("[tag]", ""),
                        color = if (isHighlight) Color.Red else textColor,
                        fontSize = if (isHeader) 14.sp else 13.sp,
                        fontWeight = if (isHeader) FontWeight.Bold else FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 5
                    )
                }
            }
        }
        // Drawn after the content row inside the same Box, so the badge sits on top of the row's
        // top-left corner.
        if (showTag) {
            // Two stops give a horizontal gradient running from primaryColor to primaryVariant.
            val colors = ArrayList<Color>(2).apply {
                add(theme.primaryColor)
                add(theme.primaryVariant)
            }
            Text(
                text = "补贴",
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .shadow(
                        elevation = 8.dp,
                        shape = RoundedCornerShape(
                            bottomEnd = 6.dp
                        ),
                        clip = false,
                        spotColor = Color.Black.copy(alpha = 0.3f)
                    )
                    .background(
                        brush = Brush.horizontalGradient(colors),
                        shape = RoundedCornerShape(
                            bottomEnd = 6.dp
                        )
                    )
                    .padding(
                        horizontal = 6.dp
                    ),
                color = theme.onPrimaryColor,
                fontSize = 8.sp,
                lineHeight = 12.sp
            )
        }

    }


}
