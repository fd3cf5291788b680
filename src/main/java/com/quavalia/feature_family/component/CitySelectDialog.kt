/*
 * Shows a bottom-sheet style dialog in which the user picks a province and then one of its cities.
 * The province and city list is read once from a raw JSON resource on the IO dispatcher into
 * Compose state, and the dialog renders only after that list is non-empty. Two remembered indices
 * drive a pair of side-by-side pickers. Changing the province resets the city index, and both
 * indices are clamped on every recomposition before use. The confirm text reports the chosen names
 * through onConfirm, while tapping outside the sheet or the cancel text calls onDismissRequest.
 */
package com.quavalia.feature_family.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.quavalia.commom.ui.components.ListNumberPicker
import com.quavalia.feature_family.R
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * Confirming does not close the dialog by itself, so the caller decides in onConfirm whether to
 * also hide it.
 */
@Composable
fun CitySelectDialog(
    onDismissRequest: () -> Unit,
    onConfirm: (province: String, city: String) -> Unit
) {
    val context = LocalContext.current
    // Holds the parsed provinces, and an empty list means "not loaded yet", which keeps the dialog
    // hidden.
    val dataList = remember { mutableStateOf<List<ProvinceCityData>>(emptyList()) }

    // The Unit key makes the load run once, when this composable enters composition, and not on
    // later recompositions.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            try {
                val inputStream = context.resources.openRawResource(R.raw.province_city)
                val reader = BufferedReader(InputStreamReader(inputStream))
                val jsonStringBuilder = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    // Lines are joined without separators, which is harmless for JSON because line
                    // breaks there are only whitespace.
                    jsonStringBuilder.append(line)
                }
                reader.close()
                
                val jsonString = jsonStringBuilder.toString()
                // The resource must be a top-level array of objects, each with a "province" string
                // and a "city" string array, or the getters below throw.
                val jsonArray = JSONArray(jsonString)
                val list = mutableListOf<ProvinceCityData>()
                
                for (i in 0 until jsonArray.length()) {
                    val provinceObj = jsonArray.getJSONObject(i)
                    val provinceName = provinceObj.getString("province")
                    val cityArray = provinceObj.getJSONArray("city")
                    val cityList = mutableListOf<String>()
                    for (j in 0 until cityArray.length()) {
                        cityList.add(cityArray.getString(j))
                    }
                    list.add(ProvinceCityData(provinceName, cityList))
                }
                // Assigning the finished list in one step triggers a single recomposition with
                // complete data instead of a partly built list.
                dataList.value = list
            } catch (e: Exception) {
                // When reading or parsing fails, dataList stays empty, so the early return below
                // keeps the dialog from appearing.
                e.printStackTrace()
            }
        }
    }

    // Returning here before the remember calls below means the index state is first created only
    // once data has loaded.
    if (dataList.value.isEmpty()) return

    // Indices are stored separately from the data so the picker positions survive recompositions.
    val provinceIndexState = remember { mutableStateOf(0) }
    val cityIndexState = remember { mutableStateOf(0) }

    // Ensure indices are valid
    val pIndex = provinceIndexState.value.coerceIn(0, dataList.value.lastIndex)
    // The province index is clamped to the list bounds before indexing, e.g. a stored 40 with 34
    // provinces becomes 33.
    val currentProvinceData = dataList.value[pIndex]
    // The city list is derived anew on each recomposition from the clamped province, so the city
    // picker follows the province picker.
    val cities = currentProvinceData.city
    
    // Clamp the city index to the current province's cities
    val cIndex = cityIndexState.value.coerceIn(0, cities.lastIndex)

    // Turning off the platform default width lets the content span the whole window, so the sheet
    // can be full width at the bottom.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // A full-size transparent layer behind the sheet turns any tap outside the sheet into
            // a dismiss, without a ripple.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onDismissRequest
                    )
            )
            // Declared after the tap layer, so it is drawn above it and anchored to the bottom by
            // the parent's BottomCenter alignment.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = false) { },
                shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                color = Color.White
            ) {
                Column(
                    modifier = Modifier.padding(bottom = 20.dp)
                ) {
                    // Title Bar
                    val provinces = dataList.value.map { it.province }
                    
                    // The cancel and confirm texts sit at opposite ends of this row.
                    Row (
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        Text(
                            text = "取消",
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = onDismissRequest
                            ),
                            color = Color.Gray,
                            fontSize = 16.sp
                        )
                        // The confirm action reads the clamped indices captured in this
                        // composition, so it always reports the province and city that are
                        // currently highlighted.
                        Text(
                            text = "确定",
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    onConfirm(
                                        currentProvinceData.province,
                                        cities[cIndex]
                                    )
                                }
                            ),
                            color = Color(0xFF4CAF50),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    
                    Row (
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ){
                        // Province taps update state only when the index actually changes, so
                        // picking the same province again keeps the chosen city.
                        ListNumberPicker(
                            data = provinces,
                            selectIndex = pIndex,
                            visibleCount = 5,
                            modifier = Modifier.weight(1f),
                            onSelect = { index, _ ->
                                if (index != provinceIndexState.value) {
                                    provinceIndexState.value = index
                                    // Without this reset, an old city position would carry over.
                                    // For example, position 8 in a province with ten cities would
                                    // clamp to the last of three cities instead of the first.
                                    cityIndexState.value = 0 // Reset city index when province changes
                                }
                            }
                        ) { item ->
                            val isSelected = item == currentProvinceData.province
                             // Highlighting compares names, not positions, so it marks whichever
                             // entry equals the selected province's name.
                             Text(
                                text = item,
                                 modifier = Modifier.padding(vertical = 10.dp),
                                color = if (isSelected) Color(0xFF333333) else Color(0xFF999999),
                                fontSize = 16.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                        
                        // The city picker is rebuilt from the current province's cities, and its
                        // selection writes straight into the city index.
                        ListNumberPicker(
                            data = cities,
                            selectIndex = cIndex,
                            visibleCount = 5,
                            modifier = Modifier.weight(1f),
                            onSelect = { index, _ ->
                                cityIndexState.value = index
                            }
                        ) { item ->
                            val isSelected = item == cities.getOrElse(cIndex) { "" }
                             // getOrElse gives an empty string when cIndex is outside the list,
                             // which matches no non-empty city, so nothing is shown as selected.
                             Text(
                                text = item,
                                modifier = Modifier.padding(vertical = 10.dp),
                                color = if (isSelected) Color(0xFF333333) else Color(0xFF999999),
                                fontSize = 16.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                       
                    }
                }
            }
        }
    }
}
