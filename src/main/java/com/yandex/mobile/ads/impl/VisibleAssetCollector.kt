/*
 * Collects the values of assets whose mapped view is visible, keeping the order of the asset list.
 */
package com.yandex.mobile.ads.impl

class VisibleAssetCollector(private val assets: List<Asset>) {

    fun getVisibleAssetValues(viewAdapter: AssetViewAdapter): ArrayList<Any?> {
        // Assets that have no view in the adapter count as not visible and are skipped.
        val visibleAssets = assets.filter { asset -> viewAdapter[asset]?.isVisible ?: false }
        val assetValues = ArrayList<Any?>(visibleAssets.size)
        visibleAssets.forEach { visibleAsset -> assetValues.add(visibleAsset.value) }
        return assetValues
    }

}
