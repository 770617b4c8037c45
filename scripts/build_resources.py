#!/usr/bin/env python3
"""Compiles src/main/res with Debian's aapt into a resource APK that Robolectric reads.

Every resource that res/ defines is pinned to the id that the given R.java holds (a generated public.xml), and
every id of R.java is declared (a generated ids.xml), so the table matches the R class the code compiles against.
Usage: python3 scripts/build_resources.py [output folder, default target]
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = os.path.join(ROOT, 'src/main/java/com/valrolio/gzdapplication/R.java')
RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'array': 'array',
              'string-array': 'array', 'integer-array': 'array', 'bool': 'bool', 'integer': 'integer',
              'plurals': 'plurals', 'attr': 'attr', 'drawable': 'drawable'}


def read_r(path):
    ids, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            ids.setdefault(kind, {})[m.group(1)] = '0x%08x' % int(m.group(2), 0)
    return ids


def defined(res):
    found = set()
    for folder in os.listdir(res):
        kind = folder.split('-')[0]
        for name in os.listdir(os.path.join(res, folder)):
            if kind != 'values':
                found.add((kind, name.split('.')[0]))
                continue
            for item in ET.parse(os.path.join(res, folder, name)).getroot():
                tag = VALUE_TAGS.get(item.tag)
                if item.tag == 'item':
                    tag = item.get('type')
                if item.tag == 'declare-styleable':
                    found.update(('attr', a.get('name')) for a in item if not a.get('name').startswith('android:'))
                elif tag:
                    found.add((tag, item.get('name')))
    return found


def main():
    out = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target'))
    r = read_r(R_JAVA)
    res = os.path.join(out, 'res')
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(RES, res)
    os.makedirs(os.path.join(res, 'values'), exist_ok=True)
    pins = sorted((kind, name) for kind, name in defined(res) if name.replace('.', '_') in r.get(kind, {}))
    pins += [('id', name) for name in sorted(r.get('id', {}))]
    with open(os.path.join(res, 'values', 'zz_public.xml'), 'w', encoding='utf-8') as f:
        f.write('<resources>\n')
        for kind, name in pins:
            f.write('<public type="%s" name="%s" id="%s"/>\n' % (kind, name, r[kind][name.replace('.', '_')]))
        f.write('</resources>\n')
    with open(os.path.join(res, 'values', 'zz_ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join('<item type="id" name="%s"/>\n' % n for n in sorted(r['id'])))
    gen = os.path.join(out, 'res-gen')
    os.makedirs(gen, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '-M', MANIFEST, '-S', res, '-I', FRAMEWORK,
               '-F', os.path.join(out, 'res.apk'), '-J', gen]
    if os.path.isdir(ASSETS):
        command += ['-A', ASSETS]
    subprocess.run(command, check=True)
    made = read_r(os.path.join(gen, 'com/valrolio/gzdapplication/R.java'))
    wrong = ['%s/%s' % (k, n) for k in made for n in made[k] if n in r.get(k, {}) and made[k][n] != r[k][n]]
    if wrong:
        sys.exit('ids differ from R.java: ' + ', '.join(wrong))
    config = os.path.join(out, 'test-classes/com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=com.valrolio.gzdapplication\n'
                % (os.path.join(out, 'res.apk'), MANIFEST, ASSETS))


if __name__ == '__main__':
    main()
