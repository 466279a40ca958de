#!/usr/bin/env python3
# Pins every resource that res/ defines to the number that the committed R.java gives it:
# writes res/values/ids.xml (the ids that layouts create) and res/values/public.xml.
# Run from the project root before aapt (the build does it).
import os, re, sys
import xml.etree.ElementTree as ET

R = 'src/main/java/com/qj/qqjiapei/R.java'
numbers, kind = {}, None
for line in open(R, encoding='utf-8'):
	m = re.search(r'public static final class (\w+)', line)
	if m:
		kind = m.group(1)
		continue
	m = re.search(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
	if m and kind != 'styleable':
		numbers[(kind, m.group(1))] = int(m.group(2), 0)

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool',
	'integer': 'integer', 'string-array': 'array', 'integer-array': 'array', 'array': 'array',
	'attr': 'attr', 'drawable': 'drawable', 'plurals': 'plurals', 'layout': 'layout'}
found, ids, shown = set(), set(), {}
for folder in sorted(os.listdir('res')):
	kind = folder.split('-')[0]
	for name in sorted(os.listdir(os.path.join('res', folder))):
		path = os.path.join('res', folder, name)
		if kind == 'values':
			if name in ('public.xml', 'ids.xml'):
				continue
			for el in ET.parse(path).getroot():
				tag = el.tag
				if tag == 'item' and el.get('type'):
					tag = el.get('type')
				if tag == 'declare-styleable':
					for attr in el.findall('attr'):
						if attr.get('format') or len(attr):
							found.add(('attr', attr.get('name')))
					continue
				if tag == 'id':
					ids.add(el.get('name'))
					continue
				if tag in VALUE_TAGS:
					key = (VALUE_TAGS[tag], el.get('name').replace('.', '_'))
					found.add(key)
					shown[key] = el.get('name')
			continue
		found.add((kind, name.split('.')[0]))
		if name.endswith('.xml'):
			ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
found.update(('id', n) for n in ids)

missing = sorted('%s/%s' % k for k in found if k not in numbers)
if missing:
	sys.exit('res_ids: not in R.java: ' + ', '.join(missing))
with open('res/values/ids.xml', 'w', encoding='utf-8') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for n in sorted(ids):
		out.write('\t<item type="id" name="%s"/>\n' % n)
	out.write('</resources>\n')
with open('res/values/public.xml', 'w', encoding='utf-8') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for k in sorted(found, key=lambda k: numbers[k]):
		out.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (k[0], shown.get(k, k[1]), numbers[k]))
	out.write('</resources>\n')
